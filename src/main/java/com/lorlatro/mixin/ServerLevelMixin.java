package com.lorlatro.mixin;

import com.lorlatro.pathfinding.UnreachableTargetCache;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks into {@link Level#setBlock} server-side to invalidate cached
 * pathfinding results for the affected chunk when any block changes,
 * so that routes through that chunk are recomputed.
 */
@Mixin(Level.class)
public abstract class ServerLevelMixin {

    /**
     * Runs at RETURN so the return value shows whether the block was actually set.
     */
    @Inject(method = "setBlock", at = @At("RETURN"), remap = false)
    private void pathfinder$onBlockChanged(BlockPos pos, BlockState state, int flags,
                                            CallbackInfoReturnable<Boolean> cir) {
        // Only invalidate if the block actually changed
        if (!cir.getReturnValue()) return;
        
        Level self = (Level)(Object)this;
        
        // Skip on client side
        if (self.isClientSide()) return;
        
        // The arithmetic shift rounds down, so x = -1 lands in chunk -1, where division by 16
        // would give 0.
        int chunkX = pos.getX() >> 4;
        int chunkZ = pos.getZ() >> 4;
        UnreachableTargetCache.invalidateChunk(self.dimension(), chunkX, chunkZ);
    }
}
