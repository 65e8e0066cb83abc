// Stand-in of Forge's CapabilityToken: carries a capability's type in its generic superclass.
package net.minecraftforge.common.capabilities;

public abstract class CapabilityToken<T> {
    String getType() {
        return ((java.lang.reflect.ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0].getTypeName();
    }
}
