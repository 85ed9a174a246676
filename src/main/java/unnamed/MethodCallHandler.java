/*
 * Answers the method calls of one channel through the replier it is given.
 */
package unnamed;

import java.io.IOException;

public interface MethodCallHandler {
    void handle(MethodCall call, RestorationReplier result) throws IOException;
}
