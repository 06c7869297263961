/*
 * Extends Glide's AppGlideModule with an overridable request manager factory, null unless
 * overridden, and an abstract handled-class set.
 */
package app.config;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.module.AppGlideModule;
import java.util.Set;

public abstract class ConfigModule extends AppGlideModule {
	public RequestManagerRetriever.RequestManagerFactory getListener() {
		return null;
	}

	public abstract Set<Class<?>> getHandledClasses();
}
