/*
 * Single-argument function with eight branches covering settings handlers, a semantics click
 * helper, a constant, and serialization helpers. Each branch casts the argument to the type its
 * target takes, so the caller must match the argument to the kind.
 */
package fun.harshit.keelvpn.ui;

import functions.Transform;

import java.util.Map;

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.json.JsonElementSerializer;
import kotlinx.serialization.json.JsonObject;

import semantics.SemanticsNode;

public final class SerializerDispatch implements Transform {
    // Selects which lambda body invoke() runs.
    public final int kind;

    public SerializerDispatch(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                return SettingsScreensKt.AdvancedSettings$lambda$56((String) value);
            case 1:
                // The Boolean stays boxed, so a null value reaches the handler unchanged.
                return SettingsScreensKt.AdvancedSettings$lambda$63((Boolean) value);
            case 2:
                return VpnKitKt.click((SemanticsNode) value);
            case 3:
                // Ignores value and returns the boxed Long 1500 for every input, including null.
                return 1500L;
            case 4:
                return SerialDescriptorsKt.a((ClassSerialDescriptorBuilder) value);
            case 5:
                return SerialDescriptorsKt.b((ClassSerialDescriptorBuilder) value);
            case 6:
                return JsonElementSerializer.a((ClassSerialDescriptorBuilder) value);
            default:
                // Kind 7 and any unlisted kind expect a Map.Entry.
                return JsonObject.a((Map.Entry) value);
        }
    }
}
