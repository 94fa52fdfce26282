/*
 * Both methods get a Bundle that carries code and msg.
 */
package overseas.channel;

import android.os.Bundle;

/** Stand-in for the publisher's channel SDK callback (stubs/). */
public interface overseasCallback {
    void onSuccess(Bundle data);

    void onFail(Bundle data);
}
