// Stands in for the error replies of the app's own server (not reachable here): a failed request's code and the message the app shows.
package standin.server;

/** Thrown by a handler; the dispatcher turns it into the envelope {code, message, data: null}. */
final class Fail extends RuntimeException {
    /** Success, as ResultHandler and the list adapters read it. */
    static final int OK = 0;
    /** A refusal the app treats specially (unbound WeChat account, order that cannot change). */
    static final int REFUSED = 1;
    static final int MISSING = 400;
    static final int NOT_FOUND = 404;
    /** Login expired: ResultHandler logs the app out on this code. */
    static final int LOGOUT = 501;
    static final int BAD_SMS = 1001;
    static final int BAD_PASSWORD = 1002;
    static final int NO_ACCOUNT = 1003;
    static final int TOO_OFTEN = 1004;
    static final int INVALID = 1005;
    static final int CONFLICT = 1006;

    final int code;

    Fail(int code, String message) {
        super(message);
        this.code = code;
    }

    static Fail missing(String what) {
        return new Fail(MISSING, what + "不能为空");
    }
}
