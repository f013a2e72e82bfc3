// Stand-in for Play services' pending API call (its obfuscated form is not served): a call with an
// optional result id, for the client that its key names, that tells one callback when it completes.
package com.google.android.gms.b;

import com.google.android.gms.common.api.Status;

public class ma {
    public static class a<R, A> {
        private final Integer resultId;
        private final com.google.android.gms.common.api.a.d<A> key;
        private ne.b callback;
        private boolean canceled;
        Status status;

        public a(Integer resultId, com.google.android.gms.common.api.a.d<A> key) {
            this.resultId = resultId;
            this.key = key;
        }

        public Integer a() {
            return resultId;
        }

        public com.google.android.gms.common.api.a.d<A> b() {
            return key;
        }

        public void a(ne.b callback) {
            this.callback = callback;
        }

        /** Completes the call as failed with the given status. */
        public void d(Status status) {
            this.status = status;
            if (callback != null) {
                callback.a(this);
            }
        }

        /** Released by its tracker; its result stays under its result id, which needs nothing here. */
        public void d() {
        }

        /** Whether the call is complete. */
        public boolean f() {
            return status != null;
        }

        /** Cancels the call unless it is complete. */
        public void g() {
            if (!f()) {
                canceled = true;
                d(new Status(16, "Canceled"));
            }
        }

        /** Releases a call with no result id: cancels it, and says whether it was canceled. */
        public boolean h() {
            g();
            return canceled;
        }
    }
}
