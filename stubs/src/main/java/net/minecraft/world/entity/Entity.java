// Stand-in for Minecraft 1.21.1, written for this project: anything in a level: id, UUID, type, position, motion,
// ground contact, tags, fire and freeze counters, size (EntityEvent.Size decides the box) and data attachments.
package net.minecraft.world.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.jetbrains.annotations.Nullable;

public abstract class Entity implements IAttachmentHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    public int tickCount;
    public boolean hasImpulse;
    public float fallDistance;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround = true;
    private float xRot;
    private float yRot;
    private EntityDimensions dimensions;
    private AABB bb;
    private final Set<String> tags = new LinkedHashSet<>();
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();
    private int remainingFireTicks;
    private int ticksFrozen;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        // As in vanilla the first size goes through EntityEvent.Size before subclass fields exist.
        this.dimensions = NeoForge.EVENT_BUS.post(new EntityEvent.Size(this, dimensions)).getNewSize();
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getScoreboardName() {
        return uuid.toString();
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    /**
     * Burning only counts down here and never hurts; vanilla's baseTick hurts a burning entity for
     * 1 whenever the count is a multiple of 20 outside lava.
     */
    public void tick() {
        tickCount++;
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    // --- position and motion ---

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    /**
     * Always 0.85 of the height, so a 1.8-tall player's eyes sit 1.53 up; vanilla uses the eye
     * height set on the type, which is 1.62 for players.
     */
    public double getEyeY() {
        return position.y + dimensions.height() * 0.85F;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = dimensions.makeBoundingBox(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    // --- size ---

    public Pose getPose() {
        // Fixed to STANDING, where vanilla reads the pose from the entity's synced data.
        return Pose.STANDING;
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    /** Recomputes the size; listeners of EntityEvent.Size may change it; the result becomes the box. */
    public void refreshDimensions() {
        Pose pose = getPose();
        EntityEvent.Size event = NeoForge.EVENT_BUS.post(new EntityEvent.Size(this, getDimensions(pose)));
        dimensions = event.getNewSize();
        bb = dimensions.makeBoundingBox(getX(), getY(), getZ());
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    // --- state ---

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Only sets the flag; vanilla's discard calls remove, which also takes the entity out of its
     * level.
     */
    public void discard() {
        removed = true;
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) Math.ceil(seconds * 20.0F));
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticks) {
        ticksFrozen = ticks;
    }

    // --- attachments ---

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        if (!attachments.containsKey(type)) attachments.put(type, type.createDefault(this));
        return (T) attachments.get(type);
    }

    @Override
    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T setData(AttachmentType<T> type, T value) {
        return (T) attachments.put(type, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T removeData(AttachmentType<T> type) {
        return (T) attachments.remove(type);
    }

    /** The attachments whose type has a codec, by registry id, in their encoded form. */
    @SuppressWarnings("unchecked")
    public JsonObject serializeAttachments() {
        // Writes JSON through each type's codec; NeoForge writes an NBT CompoundTag through each
        // type's serializer.
        JsonObject out = new JsonObject();
        attachments.forEach((type, value) -> {
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (id != null && type.codec() != null) {
                out.add(id.toString(), ((AttachmentType<Object>) type).codec().encodeStart(value).getOrThrow());
            }
        });
        return out;
    }

    /** Reads {@link #serializeAttachments()}'s form; unknown ids and undecodable values are skipped. */
    @SuppressWarnings("unchecked")
    public void deserializeAttachments(JsonObject saved) {
        for (Map.Entry<String, JsonElement> e : saved.entrySet()) {
            ResourceLocation id = ResourceLocation.tryParse(e.getKey());
            AttachmentType<Object> type = id == null ? null : (AttachmentType<Object>) NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (type != null && type.codec() != null) {
                type.codec().parse(e.getValue()).result().ifPresent(value -> attachments.put(type, value));
            }
        }
    }
}
