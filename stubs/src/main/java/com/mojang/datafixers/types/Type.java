// Stand-in for DataFixerUpper's Type: the data-fixer type of a block entity's saved data; none is used here.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
