/*
 * Supplies LocalStorage for dependency injection: get takes the Application from the wrapped
 * provider and passes it to the static providesLocalStorage. That method delegates to the
 * StorageModule singleton and rejects a null result through checkNotNullFromProvides.
 */
package dalvilin.sports.modules.hilt;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dalvilin.sports.storage.LocalStorage;

public final class StorageModule_ProvidesLocalStorageFactory implements Factory<LocalStorage> {
  private final Provider<Application> applicationProvider;

  private StorageModule_ProvidesLocalStorageFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LocalStorage get() {
    return providesLocalStorage(applicationProvider.get());
  }

  /**
   * This is the only way to build the factory, since the constructor is private.
   */
  public static StorageModule_ProvidesLocalStorageFactory create(
      Provider<Application> applicationProvider) {
    return new StorageModule_ProvidesLocalStorageFactory(applicationProvider);
  }

  public static LocalStorage providesLocalStorage(Application application) {
    return Preconditions.checkNotNullFromProvides(StorageModule.INSTANCE.providesLocalStorage(application));
  }
}
