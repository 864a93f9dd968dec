#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml): unpacks the AARs that
# copy-dependencies put in target/aars onto the class paths, makes R with Debian's aapt from
# src/main/res and the AARs' resources, and makes the key and truststore of the server stand-in.
set -euo pipefail
T=${1:-target}
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/aar" "$T/generated-sources/r" "$T/server"

res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    # Robolectric's test AARs go on the test class path only.
    case "$name" in
        androidx.test.*) dest="$T/test-classes" ;;
        *) dest="$T/classes" ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        # support-v4's classes.jar is empty: unzip exits 11.
        unzip -q -o "$jar" -d "$dest" || [ $? -eq 11 ]
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" \
    ${extra:+--extra-packages "$extra"} \
    --min-sdk-version 19 --target-sdk-version 34 \
    -F "$T/resources.ap_"

# The server stand-in's key, for the seven host names the app calls, and the truststore that the
# tests and the start hand to the JVM.
if [ ! -f "$T/server/truststore.p12" ]; then
    hosts=$(awk '!/^#/ && NF > 1 {for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' stubs/hosts)
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=api.shop.example" -ext "SAN=${hosts%,}" \
        -keystore "$T/server/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -alias server -keystore "$T/server/server.p12" -storepass changeit \
        -file "$T/server/server.cer"
    keytool -importcert -noprompt -alias server -file "$T/server/server.cer" \
        -keystore "$T/server/truststore.p12" -storetype PKCS12 -storepass changeit
fi
