// Stand-in for Google Analytics' HitBuilders (analytics service, not served here): build() gives the
// hit's parameters, as set.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

/**
 * In this stub, build() uses plain keys such as "type", "category" and "product1.id". Google
 * Analytics' own builders use Measurement Protocol keys such as "&t" and "&ec".
 */
public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> params = new HashMap<>();

        @SuppressWarnings("unchecked")
        protected T set(String name, String value) {
            params.put(name, value);
            return (T) this;
        }

        protected void setAll(String prefix, Map<String, String> fields) {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                set(prefix + field.getKey(), field.getValue());
            }
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("type", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder() {
            set("type", "exception");
        }

        public ExceptionBuilder setDescription(String description) {
            return set("description", description);
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            return set("fatal", String.valueOf(fatal));
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        private int products;

        public ScreenViewBuilder() {
            set("type", "screenview");
        }

        public ScreenViewBuilder addProduct(Product product) {
            products++;
            setAll("product" + products + ".", product.fields);
            return this;
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            setAll("productAction.", action.fields);
            return this;
        }
    }
}
