package app.config;

import app.config.request.listener.RequestListener;
import app.config.base.ModuleBase;
import java.util.Set;

public abstract class ConfigModule extends ModuleBase {
	/**
	 * Returns null by default unless a subclass overrides it, so callers must handle null.
	 */
	public RequestListener getListener() {
		return null;
	}

	public abstract Set<Class<?>> getHandledClasses();
}
