/*
 * Server stand-in (tests only): a failed request, answered as {"code": code, "message": message}.
 */
package stubserver;

public class ApiError extends RuntimeException {
    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiError(String message) {
        this(400, message);
    }
}
