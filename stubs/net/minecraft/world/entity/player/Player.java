// Stand-in for Minecraft's Player (host class): abilities, inventory, menus, sleep timer and the
// player's actions that Forge posts events for.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;
    protected GameType gameType = GameType.SURVIVAL;
    private int sleepCounter;
    private int experience;

    protected Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** Tells the client about changed abilities; a connected server player sends them. */
    public void onUpdateAbilities() {
    }

    public Inventory getInventory() {
        return inventory;
    }

    public GameType gameMode() {
        return gameType;
    }

    @Override
    public boolean isSpectator() {
        return gameType == GameType.SPECTATOR;
    }

    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    @Override
    public HumanoidArm getMainArm() {
        // Always right here; Minecraft reads the player's chosen main arm.
        return HumanoidArm.RIGHT;
    }

    @Override
    protected boolean isFlying() {
        return abilities.flying;
    }

    public int getSleepTimer() {
        return sleepCounter;
    }

    /**
     * Both arguments are ignored; in Minecraft, not waking immediately leaves the sleep timer at
     * 100.
     */
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) {
        sleepCounter = 0;
        stopSleeping();
    }

    public int getExperience() {
        return experience;
    }

    public void giveExperiencePoints(int points) {
        experience += points;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Invulnerability here blocks all damage; in Minecraft some damage types, such as falling
        // out of the world, still get through.
        return !abilities.invulnerable && super.hurtServer(level, source, amount);
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    /** Picks up what the player touches. */
    public void touch(Entity entity) {
        if (entity instanceof ItemEntity item) item.playerTouch(this);
        else if (entity instanceof ExperienceOrb orb) orb.playerTouch(this);
    }

    /** Forge posts AttackEntityEvent first; a cancelled attack does nothing. */
    public void attack(Entity target) {
        if (AttackEntityEvent.BUS.post(new AttackEntityEvent(this, target))) return;
        if (target instanceof LivingEntity living && level() instanceof ServerLevel server) {
            // Deals a fixed 1 damage; Minecraft's attack uses the attack damage attribute,
            // enchantments and cooldown.
            living.hurtServer(server, new DamageSource("player", this), 1.0F);
        }
    }

    /** Drops the selected stack; Forge posts ItemTossEvent and a cancelled toss leaves nothing in the world. */
    public ItemEntity drop(boolean wholeStack) {
        ItemStack selected = inventory.getSelectedItem();
        if (selected.isEmpty()) return null;
        ItemStack dropped = wholeStack ? selected : selected.split(1);
        if (wholeStack) inventory.setSelectedItem(ItemStack.EMPTY);
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), dropped);
        if (ItemTossEvent.BUS.post(new ItemTossEvent(entity, this))) return null;
        level().addFreshEntity(entity);
        return entity;
    }

    @Override
    public void tick() {
        sleepCounter = isSleeping() ? Math.min(100, sleepCounter + 1) : 0;
        super.tick();
        if (level().isClientSide() || isSpectator()) return;
        for (Entity entity : level().getAllEntities()) {
            if (entity != this && entity.getBoundingBox().intersects(getBoundingBox().inflate(1.0, 0.5, 1.0))) touch(entity);
        }
    }
}
