/*
 * Binds LocalStorage as one app-wide singleton built from the Application with LocalStorage.from,
 * so every injected consumer shares that instance.
 */
package dalvilin.sports.modules.hilt

import android.app.Application
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import dalvilin.sports.storage.LocalStorage

@Module
@InstallIn(SingletonComponent::class)
object StorageModule {
    @Singleton
    @Provides
    fun providesLocalStorage(application: Application): LocalStorage = LocalStorage.from(application)
}
