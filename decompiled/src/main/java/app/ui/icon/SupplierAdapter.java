/*
 * Wraps another supplier and post-processes its result by index. Indexes 0 and 1 run it for its
 * effect and return true, 2 substitutes "unknown" for text that b2.q_2.G0 accepts, and any other
 * index hands the supplier to SyncEngine.isNonBlank.
 */
package app.ui.icon;

import fun.harshit.keelvpn.sync.SyncEngine;

public final class SupplierAdapter implements T1.a_2 {
    public final int index;
    public final T1.a_2 original;

    public SupplierAdapter(final T1.a_2 supplier, final int n) {
        this.index = n;
        this.original = supplier;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0: {
                this.original.invoke();
                return true;
            }
            case 1: {
                this.original.invoke();
                return true;
            }
            case 2: {
                CharSequence charSequence = (CharSequence) this.original.invoke();
                // The cast to String assumes the supplier returns a String whenever G0 rejects the
                // text.
                return (String) (b2.q_2.G0(charSequence) ? "unknown" : charSequence);
            }
            default: {
                return SyncEngine.isNonBlank(this.original);
            }
        }
    }
}
