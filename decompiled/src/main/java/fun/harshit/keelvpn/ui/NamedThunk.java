package fun.harshit.keelvpn.ui;

import T1.a_2;
import T1.c_2;

// captures a string and a lambda to dispatch using a name
public final class NamedThunk implements a_2 {
    public final int kind;
    public final c_2 block;
    public final String name;

    /**
     * kind comes before name here but is stored first. Both name and block are passed unchanged to
     * whichever handler runs.
     */
    public NamedThunk(int kind, String name, c_2 block) {
        this.kind = kind;
        this.block = block;
        this.name = name;
    }

    @Override
    public Object invoke() {
        // Any kind other than 0 or 1 still calls removeTrustedNetwork with block and name.
        switch (this.kind) {
            case 0: // select profile
                return AppsScreenKt$AppsContent$controls$1$1$1$1.selectProfile(this.block, this.name);
            case 1: // select filter
                return AppsScreenKt$AppsContent$controls$1$1$4$1.selectFilter(this.block, this.name);
            case 2: // remove network
            default:
                return RulesScreenKt$RulesContent$1$1$3$1$1.removeTrustedNetwork(this.block, this.name);
        }
    }
}
