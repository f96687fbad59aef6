/*
 * Builds and caches, per category, an ordered list of wardrobe layer ids drawn from bundled
 * textures and from PNGs in a config folder, and loads a chosen layer as an image. list fills both
 * catalog and localFiles as a side effect, so read calls it first; number turns a list position
 * into a display number. reload clears both maps so the next list call scans again.
 */
package tortetro.appearance;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Stream;

import net.mcreator.alltheclothes.AllTheClothesMod;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraftforge.fml.loading.FMLPaths;

public final class WardrobeAssets {
    /**
     * Maps a category to its finished id list; each category is filled once by list and kept until
     * reload.
     */
    private static final Map<String, List<String>> catalog = new HashMap<>();
    /**
     * Key is category + "/" + id; the value is the config file behind that id, including renamed
     * local_ ids.
     */
    private static final Map<String, Path> localFiles = new HashMap<>();

    public static Path folder(String category) {
        return FMLPaths.CONFIGDIR.get().resolve("all_the_clothes/wardrobe/" + category);
    }

    public static List<String> list(String category) {
        // Runs only on the first call for a category; later calls return the cached immutable list
        // even if files change.
        return catalog.computeIfAbsent(category, c -> {
            TreeSet<String> ids = new TreeSet<>();
            String folder = "textures/appearance/" + c + "/";
            Minecraft.m_91087_().m_91098_().m_214159_(folder.substring(0, folder.length() - 1),
                    r -> r.m_135827_().equals("all_the_clothes") && r.m_135815_().startsWith(folder) && r.m_135815_().endsWith(".png"))
                    .keySet().forEach(r -> {
                        // Strips the folder prefix and ".png", so textures/appearance/hair/bob.png
                        // gives bob; names outside the id pattern are dropped.
                        String id = r.m_135815_().substring(folder.length(), r.m_135815_().length() - 4);
                        if (id.matches("[a-z0-9_]{1,64}"))
                            ids.add(id);
                    });
            try {
                Files.createDirectories(folder(c));
                // One-time copy of assets from the older Berserk wardrobe folder
                Path legacy = FMLPaths.CONFIGDIR.get().resolve("berserk/wardrobe/" + c);
                // The marker file makes this copy run once per category, and files already in the
                // new folder are never overwritten.
                if (!Files.exists(folder(c).resolve(".berserk-imported")) && Files.isDirectory(legacy)) {
                    try (Stream<Path> old = Files.list(legacy)) {
                        for (Path asset : old.filter(f -> f.getFileName().toString().matches("[a-z0-9_]{1,64}\\.png")).toList()) {
                            if (!Files.exists(folder(c).resolve(asset.getFileName())))
                                Files.copy(asset, folder(c).resolve(asset.getFileName()));
                        }
                        Files.writeString(folder(c).resolve(".berserk-imported"), "Imported existing Berserk assets.\n");
                    }
                }
                try (Stream<Path> files = Files.list(folder(c))) {
                    for (Path p : files.filter(Files::isRegularFile)
                            .filter(file -> file.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
                            .sorted().toList()) {
                        String filename = p.getFileName().toString();
                        String id = filename.substring(0, filename.length() - 4);
                        // A name outside the pattern, such as "My Hat.png", becomes local_ plus
                        // the 32 hex digits of a UUID built from the file name, so the same file
                        // always gets the same id and that id still passes read's check.
                        if (!id.matches("[a-z0-9_]{1,64}")) {
                            id = "local_" + UUID.nameUUIDFromBytes(filename.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                        }
                        // none is reserved for the empty choice, so a file named none.png is
                        // skipped.
                        if (!id.equals("none")) {
                            ids.add(id);
                            localFiles.put(c + "/" + id, p);
                        }
                    }
                }
            } catch (IOException e) {
                AllTheClothesMod.LOGGER.warn("Cannot read wardrobe folder {}", c, e);
            }
            ArrayList<String> result = new ArrayList<>();
            // Skins and eyes have no empty choice; every other category starts with none at
            // position 0.
            if (!c.equals("skins") && !c.equals("eyes"))
                result.add("none");
            Optional<Resource> order = Minecraft.m_91087_().m_91098_().m_213713_(
                    new ResourceLocation("all_the_clothes", folder + "order.txt"));
            // Ids named in the bundled order.txt come first, in file order; remove both checks
            // that the id exists and stops it being added twice.
            if (order.isPresent()) {
                try (BufferedReader lines = new BufferedReader(new InputStreamReader(order.get().m_215507_(),
                        StandardCharsets.UTF_8))) {
                    for (String id : lines.lines().toList())
                        if (ids.remove(id.trim()))
                            result.add(id.trim());
                } catch (IOException e) {
                    AllTheClothesMod.LOGGER.warn("Cannot read hairstyle order", e);
                }
            }
            // Ids remembered in .order.txt keep their earlier positions, and ids not seen before
            // go after them in alphabetical order, so adding a file does not renumber the existing
            // ones.
            Path numbering = folder(c).resolve(".order.txt");
            ArrayList<String> appended = new ArrayList<>();
            try {
                if (Files.isRegularFile(numbering)) {
                    for (String id : Files.readAllLines(numbering)) {
                        if (id.matches("[a-z0-9_]{1,64}") && !id.equals("none") && !appended.contains(id) && !result.contains(id))
                            appended.add(id);
                    }
                }
                for (String id : ids)
                    if (!appended.contains(id))
                        appended.add(id);
                Files.write(numbering, appended, StandardCharsets.UTF_8);
            } catch (IOException e) {
                AllTheClothesMod.LOGGER.warn("Cannot save wardrobe numbering for {}", c, e);
                // When the numbering file cannot be written, the current ids are still appended so
                // the list stays complete.
                for (String id : ids)
                    if (!appended.contains(id))
                        appended.add(id);
            }
            result.addAll(appended);
            return List.copyOf(result);
        });
    }

    /**
     * For hair [none, bob, braid], bob gives 1; for skins [a, b] with no none, a also gives 1
     * because one is added. Ids not in the list give ?.
     */
    public static String number(String category, String id) {
        if (id.equals("none"))
            return "0";
        List<String> choices = list(category);
        int index = choices.indexOf(id);
        return index < 0 ? "?" : Integer.toString(index + (choices.contains("none") ? 0 : 1));
    }

    public static String hairNumber(String id) {
        return number("hair", id);
    }

    /**
     * Returns a new image that the caller must close; every intermediate image is closed here.
     */
    public static NativeImage read(String category, String id) throws IOException {
        if (!id.matches("[a-z0-9_]{1,64}"))
            throw new IOException("Invalid asset id");
        list(category);
        // A file in the config folder wins over a bundled texture with the same id; if neither
        // exists, the IOException names the missing layer.
        Path file = localFiles.getOrDefault(category + "/" + id, folder(category).resolve(id + ".png"));
        try (InputStream source = Files.isRegularFile(file) ? Files.newInputStream(file)
                : Minecraft.m_91087_().m_91098_().m_213713_(
                new ResourceLocation("all_the_clothes", "textures/appearance/" + category + "/" + id + ".png"))
                .orElseThrow(() -> new IOException("Missing wardrobe layer " + category + "/" + id)).m_215507_()) {
            try (BufferedInputStream stream = new BufferedInputStream(source)) {
                // mark and reset let the header be checked and the same stream then decoded from
                // its start.
                stream.mark(24);
                byte[] header = stream.readNBytes(24);
                stream.reset();
                ByteBuffer png = ByteBuffer.wrap(header);
                // PNG signature, then the IHDR chunk length and type
                if (header.length != 24 || png.getLong() != 0x89504E470D0A1A0AL || png.getInt() != 13
                        || png.getInt() != 0x49484452)
                    throw new IOException("Wardrobe layer must be a PNG image");
                int width = png.getInt();
                int height = png.getInt();
                // Accepts square or 2:1 images from 64 to 1024 wide in steps of 64; 128x64 passes
                // as legacy, 128x96 fails.
                if (width != height && width != height * 2 || width < 64 || width > 1024 || width % 64 != 0)
                    throw new IOException("Layer must use square or legacy 2:1 Minecraft skin UVs, 64 to 1024 pixels wide");
                NativeImage skin = NativeImage.m_85058_(stream);
                if (skin.m_84982_() != width || skin.m_85084_() != height) {
                    skin.close();
                    throw new IOException("PNG dimensions do not match its header");
                }
                // ready stays false until the image is returned, so any failure before then closes
                // whichever image skin refers to at that point; each replacement has already
                // closed the one before it.
                boolean ready = false;
                try {
                    boolean legacy = width == height * 2;
                    if (legacy) {
                        NativeImage expanded = ArmLayout.expandLegacy(skin);
                        skin.close();
                        skin = expanded;
                    }
                    // Every returned layer is 512 wide, so a legacy 128x64 file is expanded first
                    // and then scaled if it is still not 512.
                    if (skin.m_84982_() != 512) {
                        NativeImage scaled = ArmLayout.scaledCopy(skin, 512);
                        skin.close();
                        skin = scaled;
                    }
                    // Legacy 2:1 layers are always treated as WIDE; all others take their model
                    // from the arms hint.
                    ArmLayout.normalize(skin, legacy ? ArmLayout.Model.WIDE : armModel(category, id, file));
                    ready = true;
                    return skin;
                } finally {
                    if (!ready)
                        skin.close();
                }
            }
        }
    }

    /**
     * Reads at most 64 bytes from a sibling named id.png.arms, next to the local file or as a
     * bundled resource; slim, alex or 3 give SLIM, and wide, steve or 4 give WIDE. A missing hint,
     * any other text or a read error gives AUTO.
     */
    private static ArmLayout.Model armModel(String category, String id, Path file) {
        try {
            String value;
            if (Files.isRegularFile(file)) {
                Path hint = file.resolveSibling(file.getFileName() + ".arms");
                if (!Files.isRegularFile(hint))
                    return ArmLayout.Model.AUTO;
                try (InputStream in = Files.newInputStream(hint)) {
                    value = new String(in.readNBytes(64), StandardCharsets.UTF_8);
                }
            } else {
                Optional<Resource> hint = Minecraft.m_91087_().m_91098_().m_213713_(new ResourceLocation(
                        "all_the_clothes", "textures/appearance/" + category + "/" + id + ".png.arms"));
                if (hint.isEmpty())
                    return ArmLayout.Model.AUTO;
                try (InputStream in = hint.get().m_215507_()) {
                    value = new String(in.readNBytes(64), StandardCharsets.UTF_8);
                }
            }
            return switch (value.trim().toLowerCase(Locale.ROOT)) {
                case "slim", "alex", "3" -> ArmLayout.Model.SLIM;
                case "wide", "steve", "4" -> ArmLayout.Model.WIDE;
                default -> ArmLayout.Model.AUTO;
            };
        } catch (IOException e) {
            AllTheClothesMod.LOGGER.warn("Cannot read arm layout for {}/{}", category, id, e);
            return ArmLayout.Model.AUTO;
        }
    }

    /**
     * localFiles must be cleared along with catalog because read trusts its entries, and list
     * refills it on the next call.
     */
    public static void reload() {
        catalog.clear();
        localFiles.clear();
        AppearanceClient.clearTextures();
    }

    private WardrobeAssets() {}
}
