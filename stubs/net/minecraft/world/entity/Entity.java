// Stand-in for Minecraft's Entity (host class): position, rotation, motion and per-axis block collision.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityMountEvent;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final int id = NEXT_ID.getAndIncrement();
    private final CompoundTag persistentData = new CompoundTag();
    protected UUID uuid = UUID.randomUUID();
    protected Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean invisible;
    private boolean noGravity;
    private boolean removed;
    public boolean noPhysics;
    public boolean onGround;
    public double fallDistance;
    public int tickCount;

    protected Entity(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public EntityDimensions getDimensions(Pose pose) {
        // Every entity is 0.6 by 1.8 in this stub, whatever its kind or pose; Minecraft takes the
        // size from the entity's type.
        return EntityDimensions.scalable(0.6F, 1.8F);
    }

    public Pose getPose() {
        return Pose.STANDING;
    }

    public AABB getBoundingBox() {
        return getDimensions(getPose()).makeBoundingBox(x, y, z);
    }

    public double getEyeY() {
        return y + getDimensions(getPose()).height() * 0.85;
    }

    public double distanceToSqr(double ox, double oy, double oz) {
        return position().distanceToSqr(ox, oy, oz);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isAlive() {
        return !removed;
    }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    /** Forge's per-entity data that mods keep across sessions. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** Mounts the vehicle unless an EntityMountEvent listener cancels. */
    public boolean startRiding(Entity vehicle) {
        // Only posts the event and returns the result. No vehicle is recorded, unlike Minecraft,
        // where the entity actually becomes a passenger.
        return !EntityMountEvent.BUS.post(new EntityMountEvent(this, true));
    }

    public void tick() {
        tickCount++;
    }

    /**
     * Moves by the vector, stopping at blocks one axis at a time (Y, then X, then Z); an entity with
     * noPhysics or in spectator mode passes through them.
     */
    public void move(MoverType type, Vec3 movement) {
        // Simpler than Minecraft's move: there is no step-up onto ledges, no collision with entity
        // shapes and no fall damage, and fallDistance is never updated.
        if (noPhysics || isSpectator()) {
            setPos(x + movement.x, y + movement.y, z + movement.z);
            return;
        }
        double dy = clip(movement.y, 1);
        setPos(x, y + dy, z);
        double dx = clip(movement.x, 0);
        setPos(x + dx, y, z);
        double dz = clip(movement.z, 2);
        setPos(x, y, z + dz);
        onGround = movement.y < 0.0 && dy != movement.y;
    }

    private double clip(double amount, int axis) {
        AABB box = getBoundingBox();
        AABB swept = box.move(axis == 0 ? amount : 0, axis == 1 ? amount : 0, axis == 2 ? amount : 0);
        double allowed = amount;
        for (AABB block : level.getBlockCollisions(this, new AABB(
                Math.min(box.minX, swept.minX), Math.min(box.minY, swept.minY), Math.min(box.minZ, swept.minZ),
                Math.max(box.maxX, swept.maxX), Math.max(box.maxY, swept.maxY), Math.max(box.maxZ, swept.maxZ)))) {
            if (!overlapsOthers(box, block, axis)) continue;
            double boxMin = axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
            double boxMax = axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
            double blockMin = axis == 0 ? block.minX : axis == 1 ? block.minY : block.minZ;
            double blockMax = axis == 0 ? block.maxX : axis == 1 ? block.maxY : block.maxZ;
            if (allowed > 0 && blockMin >= boxMax - 1.0E-7) allowed = Math.min(allowed, blockMin - boxMax);
            else if (allowed < 0 && blockMax <= boxMin + 1.0E-7) allowed = Math.max(allowed, blockMax - boxMin);
        }
        return allowed;
    }

    private static boolean overlapsOthers(AABB box, AABB block, int axis) {
        boolean x = axis == 0 || (box.minX < block.maxX && box.maxX > block.minX);
        boolean y = axis == 1 || (box.minY < block.maxY && box.maxY > block.minY);
        boolean z = axis == 2 || (box.minZ < block.maxZ && box.maxZ > block.minZ);
        return x && y && z;
    }
}
