// Stand-in for the host (Minecraft 1.20.1): DataFixerUpper's data fixer type; only passed (as null) to BlockEntityType.Builder.build.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
