// Stand-in for Minecraft's Mannequin (host class): a player-shaped body that shows a profile.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.Level;

public class Mannequin extends LivingEntity {
    private ResolvableProfile profile;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;

    public Mannequin(Level level) {
        super(level);
    }

    /** Takes the profile a player head carries, as placing the head item would. */
    public void applyComponentsFromItemStack(ItemStack stack) {
        ResolvableProfile fromStack = stack.get(DataComponents.PROFILE);
        if (fromStack != null) profile = fromStack;
    }

    public ResolvableProfile getProfile() {
        return profile;
    }

    public void setMainArm(HumanoidArm mainArm) {
        this.mainArm = mainArm;
    }

    @Override
    public HumanoidArm getMainArm() {
        return mainArm;
    }
}
