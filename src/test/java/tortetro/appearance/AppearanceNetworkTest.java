/*
 * Registers the appearance messages once through the setup event, then sends each message type
 * through the mod's channel as bytes and back again, comparing every record component. The second
 * test checks that strings and byte arrays over their limits are refused, when encoding and when
 * decoding bytes written by hand.
 */
package tortetro.appearance;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Objects;
import java.util.UUID;
import net.mcreator.alltheclothes.AllTheClothesMod;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import tortetro.appearance.AppearanceNetwork.*;

class AppearanceNetworkTest {
    private static final String HASH = "ab".repeat(32);

    @BeforeAll
    static void register() {
        FMLCommonSetupEvent event = new FMLCommonSetupEvent();
        AppearanceNetwork.setup(event);
        event.runEnqueuedWork();
    }

    private static byte[] encode(Record message) {
        return AllTheClothesMod.PACKET_HANDLER.encode(message);
    }

    private static Object decode(Class<?> type, byte[] bytes) {
        return AllTheClothesMod.PACKET_HANDLER.decode(type, new FriendlyByteBuf(bytes));
    }

    @Test
    void everyMessageSurvivesTheWire() throws Exception {
        CompoundTag data = AppearanceData.defaults();
        data.m_128359_("hairDye", "ffaa00");
        // A 16000-byte chunk with a nonzero last byte, so any dropped or cut-off bytes change the
        // result.
        byte[] chunk = new byte[16000];
        chunk[15999] = 7;
        Record[] messages = {new Request(data), new State(42, data), new Reply(true, "Appearance saved", data),
                new Upload(UUID.randomUUID(), 2, 40000, "avatarEdit", data, chunk),
                new Fetch(HASH), new Download(HASH, 0, 300, new byte[300])};
        for (Record message : messages) {
            Object decoded = decode(message.getClass(), encode(message));
            // Compares the values from each accessor with deepEquals, so byte arrays count as
            // equal when their contents are equal.
            for (var part : message.getClass().getRecordComponents())
                assertTrue(Objects.deepEquals(part.getAccessor().invoke(message), part.getAccessor().invoke(decoded)),
                        message.getClass().getSimpleName() + "." + part.getName());
        }
    }

    @Test
    void oversizedFieldsAreRefusedBothWays() {
        // One byte more than the 16000 that round-trip above.
        byte[] chunk = new byte[16001];
        // A 17-character field name and a 257-character message must be refused.
        assertThrows(RuntimeException.class, () -> encode(new Upload(UUID.randomUUID(), 0, 40000, "s".repeat(17), null, chunk)));
        assertThrows(RuntimeException.class, () -> encode(new Reply(false, "m".repeat(257), null)));
        // Writes Upload fields by hand, with the 17-character string written under a limit of 17,
        // so that only the decoder's own check can refuse it.
        FriendlyByteBuf target = new FriendlyByteBuf().m_130077_(UUID.randomUUID()).m_130130_(0).m_130130_(40000)
                .m_130072_("s".repeat(17), 17).m_130079_(null).m_130087_(new byte[1]);
        assertThrows(RuntimeException.class, () -> decode(Upload.class, target.toByteArray()));
        // A valid field name but an oversized chunk; the encode or the decode may be the step that
        // throws.
        assertThrows(RuntimeException.class, () -> decode(Upload.class, encode(new Upload(UUID.randomUUID(), 0, 40000, "skinEdit", null, chunk))));
        assertThrows(RuntimeException.class, () -> decode(Download.class, encode(new Download(HASH, 0, 40000, chunk))));
        // A 65-character hash, one more than the 64-character HASH, written with a limit that
        // allows it.
        assertThrows(RuntimeException.class, () -> decode(Fetch.class, new FriendlyByteBuf().m_130072_(HASH + "c", 65).toByteArray()));
    }
}
