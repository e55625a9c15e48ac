// Stand-in for the app's portal, used by the tests and the start command (not part of the app):
// one handler for one request path.
package portal;

/**
 * Returns a JSONObject or JSONArray (sent as JSON), a String (plain text) or a byte[] (image/png),
 * all with status 200; null answers 404.
 */
public interface Endpoint {
    Object handle(Request request) throws Exception;
}
