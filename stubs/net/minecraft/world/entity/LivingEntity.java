// Stand-in for Minecraft's LivingEntity (host class): health, equipment, sleeping and travel.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final RandomSource random = RandomSource.create();
    private BlockPos sleepingPos;
    /**
     * Health is a plain field starting at 20, with no max-health attribute as in Minecraft.
     */
    private float health = 20.0F;

    protected LivingEntity(Level level) {
        super(level);
    }

    public RandomSource getRandom() {
        return random;
    }

    public float getHealth() {
        return health;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public abstract HumanoidArm getMainArm();

    @Override
    public Pose getPose() {
        return isSleeping() ? Pose.SLEEPING : Pose.STANDING;
    }

    public Optional<BlockPos> getSleepingPos() {
        return Optional.ofNullable(sleepingPos);
    }

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    /** Lies down on the bed's top, at its centre. */
    public void startSleeping(BlockPos bed) {
        sleepingPos = bed;
        setPos(bed.getX() + 0.5, bed.getY() + 0.5625, bed.getZ() + 0.5);
        setDeltaMovement(Vec3.ZERO);
    }

    /** Stands up on top of the bed. */
    public void stopSleeping() {
        if (sleepingPos != null) setPos(sleepingPos.getX() + 0.5, sleepingPos.getY() + 1.0, sleepingPos.getZ() + 0.5);
        sleepingPos = null;
    }

    /** Forge posts LivingAttackEvent first; a cancelled attack deals no damage. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive() || LivingAttackEvent.BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        health = Math.max(0.0F, health - amount);
        return true;
    }

    public boolean isPushable() {
        return isAlive() && !isSpectator();
    }

    public boolean isPickable() {
        return isAlive();
    }

    protected boolean isFlying() {
        return false;
    }

    /** Applies the input and gravity (unless flying or without gravity) to the motion, then moves. */
    public void travel(Vec3 input) {
        Vec3 motion = getDeltaMovement().add(input);
        if (!isNoGravity() && !isFlying()) motion = motion.add(0.0, -0.08, 0.0);
        move(MoverType.SELF, motion);
        // Uses fixed slowdown factors; Minecraft's travel takes friction from the block underfoot
        // and from movement attributes.
        setDeltaMovement(onGround ? new Vec3(motion.x * 0.6, 0.0, motion.z * 0.6) : motion.scale(0.91));
    }

    protected void aiStep() {
        if (!isSleeping()) travel(Vec3.ZERO);
    }

    @Override
    public void tick() {
        super.tick();
        aiStep();
    }
}
