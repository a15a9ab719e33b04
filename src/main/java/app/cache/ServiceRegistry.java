/*
 * Keeps a thread-safe map from arbitrary keys to Provider objects and resolves a key by calling
 * its provider's get at lookup time. A key can be bound to a fixed value (ValueProvider), to a
 * provider class built on first use (LazyProvider), or to any Provider, and each registration
 * replaces whatever the key held. getService uses the Class itself as the key and type-checks the
 * result. The shared instance is built when getInstance first touches Holder, and every
 * constructed registry hands itself to GlobalContext under its runtime class.
 */
package app.cache;

import androidx.annotation.Nullable;

import app.context.GlobalContext;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {

    /**
     * ConcurrentHashMap rejects null keys and values, so registering or looking up with a null key
     * throws NullPointerException; a null value is still accepted by registerValue because it is
     * wrapped in a ValueProvider.
     */
    private final ConcurrentHashMap<Object, Provider> providers = new ConcurrentHashMap<>();

    public ServiceRegistry() {
        GlobalContext.getInstance().put(getClass(), this);
    }

    public static ServiceRegistry getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final ServiceRegistry INSTANCE = new ServiceRegistry();
    }

    public final void registerValue(Object key, Object value) {
        providers.put(key, new ValueProvider(value));
    }

    public final void registerClass(Object key, Class<? extends Provider> clazz) {
        providers.put(key, new LazyProvider(clazz));
    }

    public final void register(Object key, Provider provider) {
        providers.put(key, provider);
    }

    @Nullable
    public <T> T getService(Class<T> serviceClass) {
        // Returns null both when nothing is bound and when the bound object is not of
        // serviceClass; e.g. registerValue(String.class, 5) makes getService(String.class) return
        // null because an Integer is not a String.
        Object service = lookup(serviceClass);
        if (serviceClass.isInstance(service)) {
            return serviceClass.cast(service);
        }
        return null;
    }

    public final Object lookup(Object key) {
        Provider provider = providers.get(key);
        // The provider is asked afresh on every lookup, so a LazyProvider's class is instantiated
        // on the first lookup of its key, not at registration.
        return provider == null ? null : provider.get();
    }

    /**
     * Returns the removed Provider, not the service it would produce, or null if the key was
     * unbound.
     */
    public final Object unregister(Object key) {
        return providers.remove(key);
    }

    /** Creates the provider from its class on first access and delegates to it. */
    public static class LazyProvider implements Provider {

        private Provider instance;
        private Class<? extends Provider> providerClass;

        public LazyProvider(Class<? extends Provider> providerClass) {
            this.providerClass = providerClass;
        }

        @Override
        public Object get() {
            // If construction fails, instance stays null, so this get returns null and the next
            // get tries again.
            if (providerClass != null && instance == null) {
                try {
                    // Class.newInstance needs an accessible no-argument constructor;
                    // InstantiationException and IllegalAccessException are only printed, not
                    // rethrown.
                    instance = providerClass.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return instance == null ? null : instance.get();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            LazyProvider that = (LazyProvider) obj;
            // Equality depends only on the created instance, not on providerClass, so before the
            // first get any two LazyProviders compare equal.
            return Objects.equals(instance, that.instance);
        }

        @Override
        public int hashCode() {
            return Objects.hash(instance );
        }
    }

    public static class ValueProvider implements Provider {

        /**
         * Public and mutable: assigning it changes what later lookups of the key return.
         */
        public Object value;

        public ValueProvider(Object value) {
            this.value = value;
        }

        @Override
        public Object get() {
            return value;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ValueProvider that = (ValueProvider) obj;
            return Objects.equals(value, that.value);
        }

        @Override
        public int hashCode() {
            return Objects.hash(value);
        }
    }

}
