/*
 * Stand-in of the com.xs SDK's engine class (see BaseSingEngine): one engine per evaluation, for a
 * warrant and a user, answering the given listener.
 */
package com.xs;

public class SingEngine extends BaseSingEngine {
    public SingEngine(String warrantId, String userId, ResultListener listener) {
        super(warrantId, userId, listener);
    }
}
