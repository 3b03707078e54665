/*
 * Maps display names such as "Search" or "ChevronUp" to a glyph name and a drawing variant, and
 * lookupIcon turns a display name into a vector. The lookup goes from the name to an
 * IconDescriptor in ICONS, then to an IconEntry in IconCache.ENTRIES keyed by the glyph name, and
 * finally to one of that entry's four vectors, chosen by resolveVariant from the variant's
 * ordinal. Several names share a glyph, so "Clock" and "Snooze" reach the same entry, and
 * "ChevronUp" reuses "caret-down" turned 180 degrees. A null result means the feature flag is off,
 * the name is unknown or mapped to null, or the cache has no entry for the glyph.
 */
package app.ui.icon;

import java.util.Map;

public abstract class AppIcons {

    // Icon name -> descriptor of the glyph and the variant to draw
    public static final Object ICONS = H1.F.R(new G1.k_2[]{
            new G1.k_2("Search", new IconDescriptor("magnifying-glass")),
            new G1.k_2("Settings", new IconDescriptor("gear")),
            new G1.k_2("Refresh", new IconDescriptor("arrow-clockwise")),
            new G1.k_2("More", new IconDescriptor("dots-three")),
            new G1.k_2("Menu", new IconDescriptor("list")),
            new G1.k_2("Add", new IconDescriptor("plus")),
            new G1.k_2("Close", new IconDescriptor("x")),
            new G1.k_2("Back", new IconDescriptor("caret-left", IconVariant.Mirrored)),
            new G1.k_2("Check", new IconDescriptor("check")),
            new G1.k_2("Edit", new IconDescriptor("pencil-simple")),
            new G1.k_2("Delete", new IconDescriptor("trash")),
            new G1.k_2("Share", new IconDescriptor("share-network")),
            new G1.k_2("Send", new IconDescriptor("paper-plane-tilt", IconVariant.Mirrored)),
            new G1.k_2("Lock", new IconDescriptor("lock")),
            new G1.k_2("Bell", new IconDescriptor("bell")),
            new G1.k_2("Info", new IconDescriptor("info")),
            new G1.k_2("Warning", new IconDescriptor("warning-circle")),
            new G1.k_2("Person", new IconDescriptor("user")),
            new G1.k_2("Star", new IconDescriptor("star", IconVariant.Fill)),
            new G1.k_2("Calendar", new IconDescriptor("calendar-blank")),
            new G1.k_2("ChevronDown", new IconDescriptor("caret-down")),
            new G1.k_2("ChevronUp", new IconDescriptor("caret-down", IconVariant.Rotated180)),
            new G1.k_2("ChevronRight", new IconDescriptor("caret-right", IconVariant.Mirrored)),
            new G1.k_2("ChevronLeft", new IconDescriptor("caret-left", IconVariant.Mirrored)),
            new G1.k_2("Home", new IconDescriptor("house", IconVariant.Fill)),
            new G1.k_2("HomeOutline", new IconDescriptor("house")),
            new G1.k_2("Book", new IconDescriptor("book-open", IconVariant.Fill)),
            new G1.k_2("BookOutline", new IconDescriptor("book-open")),
            new G1.k_2("Chart", new IconDescriptor("chart-line-up", IconVariant.Fill)),
            new G1.k_2("ChartOutline", new IconDescriptor("chart-line-up")),
            new G1.k_2("Mic", new IconDescriptor("microphone", IconVariant.Fill)),
            new G1.k_2("Clock", new IconDescriptor("clock")),
            new G1.k_2("Remove", new IconDescriptor("minus")),
            new G1.k_2("Snooze", new IconDescriptor("clock")),
            new G1.k_2("Bookmark", new IconDescriptor("bookmark-simple")),
            // Names without a descriptor resolve to no icon
            new G1.k_2("Play", null),
            new G1.k_2("Paw", null),
            new G1.k_2("PawOutline", null),
            new G1.k_2("Dish", null),
            new G1.k_2("DishOutline", null),
            new G1.k_2("Toolbox", null),
            new G1.k_2("ToolboxOutline", null),
            new G1.k_2("Sparkle", null),
            new G1.k_2("SparkleOutline", null),
            new G1.k_2("Expand", null),
            new G1.k_2("SkipNext", null),
            new G1.k_2("SkipPrevious", null),
            new G1.k_2("PlayPause", null),
            new G1.k_2("VolumeUp", null),
            new G1.k_2("VolumeDown", null),
            new G1.k_2("VolumeMute", null),
            new G1.k_2("Pause", null),
            new G1.k_2("Headphones", null),
            new G1.k_2("HeadphonesOutline", null),
            new G1.k_2("Download", null),
            new G1.k_2("Rewind", null),
            new G1.k_2("Forward", null)
    });

    /**
     * Every miss returns null rather than throwing. For example, "ChevronUp" gives the descriptor
     * ("caret-down", Rotated180), the entry for "caret-down" is fetched, and the variant selects
     * rtlIcon180, which is the regular path turned 180 degrees.
     */
    public static j0.g_2 lookupIcon(String name) {
        // Checked first, so with the flag off neither ICONS nor the icon cache is consulted.
        if (!FeatureFlags.isEnabled())
            return null;

        j0.g_2 result = null;

        IconDescriptor descriptor = (IconDescriptor) ((Map) ICONS).get(name);
        if (descriptor != null) {
            // The cache is keyed by the glyph name from the descriptor, not by the display name,
            // so "Back" looks up "caret-left".
            IconEntry entry = (IconEntry) ((Map) IconCache.ENTRIES.getValue()).get(descriptor.name);
            if (entry != null)
                result = resolveVariant(entry, descriptor.variant);
        }

        return result;
    }

    // Picks the prebuilt vector that matches the variant's ordinal
    private static j0.g_2 resolveVariant(IconEntry entry, IconVariant variant) {
        // Relies on IconVariant's declaration order matching these branches: ordinal 0 is regular,
        // 1 is the fill path, 2 is the auto-mirrored regular path and 3 is the regular path
        // rotated 180. Reordering the enum changes which vector each descriptor draws, and an
        // ordinal above 3 throws.
        return switch (variant.ordinal()) {
            case 0 -> entry.getRegular();
            case 1 -> entry.getFilled();
            case 2 -> (j0.g_2) entry.regularRtlIcon.getValue();
            case 3 -> (j0.g_2) entry.rtlIcon180.getValue();
            default -> throw new G1.g_2();
        };
    }
}
