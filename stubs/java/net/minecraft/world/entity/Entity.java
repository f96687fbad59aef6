// Stand-in for Minecraft's Entity: position, size, eye height and Forge's persistent data.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
	private static final AtomicInteger IDS = new AtomicInteger();
	protected Level level;
	private int id = IDS.incrementAndGet();
	protected UUID uuid = UUID.randomUUID();
	private Vec3 position = new Vec3(0, 0, 0);
	private EntityDimensions dimensions = new EntityDimensions(0.6f, 1.8f);
	private float eyeHeight = 1.62f, maxUpStep = 0.6f, yRot, xRot;
	private CompoundTag persistentData = new CompoundTag();
	protected boolean removed;

	protected Entity(Level level) {
		this.level = level;
	}

	public CompoundTag getPersistentData() {
		return persistentData;
	}

	public void m_6210_() {
		dimensions = m_6972_(m_20089_());
		eyeHeight = m_6380_(m_20089_(), dimensions);
	}

	public EntityDimensions m_6972_(Pose pose) {
		// Every entity gets a fixed 0.6 by 1.8, while Minecraft returns the size of the entity's
		// type.
		return new EntityDimensions(0.6f, 1.8f);
	}

	protected float m_6380_(Pose pose, EntityDimensions size) {
		return size.height() * 0.85f;
	}

	public void m_274367_(float step) {
		maxUpStep = step;
	}

	public Level m_9236_() {
		return level;
	}

	public Pose m_20089_() {
		return Pose.STANDING;
	}

	public Vec3 m_20182_() {
		return position;
	}

	public UUID m_20148_() {
		return uuid;
	}

	public int m_19879_() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean m_6084_() {
		return !removed;
	}

	public boolean m_5833_() {
		return false;
	}

	public MinecraftServer m_20194_() {
		return level instanceof ServerLevel server ? server.m_7654_() : null;
	}

	public CompoundTag m_20240_(CompoundTag tag) {
		// Only ForgeData is saved, while Minecraft also saves position, rotation, UUID and more.
		tag.m_128365_("ForgeData", persistentData.m_6426_());
		return tag;
	}

	public void m_20258_(CompoundTag tag) {
		// Only ForgeData is read back.
		persistentData = tag.m_128469_("ForgeData").m_6426_();
	}

	public float m_20206_() {
		return dimensions.height();
	}

	public float m_20192_() {
		return eyeHeight;
	}

	public void m_6034_(double x, double y, double z) {
		position = new Vec3(x, y, z);
	}

	public void m_146922_(float rot) {
		yRot = rot;
	}

	public void m_146926_(float rot) {
		xRot = rot;
	}
}
