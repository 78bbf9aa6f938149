// Stand-in for the host (Minecraft 1.20.1): a sound a level played, as recorded by playSound.
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record PlayedSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
}
