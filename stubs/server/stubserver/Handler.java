/*
 * Server stand-in (tests only): one path of the shop API. Returns the reply's "data".
 */
package stubserver;

public interface Handler {
    Object handle(Req r) throws Exception;
}
