/*
 * Hilt module in the singleton component that builds two WebService instances, told apart by the
 * ApiWebService and ApiWebIpService qualifiers, and passes them to the repositories. Every
 * provider is @Singleton, so each injection site shares one instance per application. Only
 * EventRepository receives both services; the others take only the ApiWebService one.
 */
package dalvilin.sportslib.hilt

import android.app.Application

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import dalvilin.sportsdata.network.APIIPLocationClient
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.EventRepository
import dalvilin.sportslib.repositories.LeagueRepository
import dalvilin.sportslib.repositories.NotificationRepository
import dalvilin.sportslib.repositories.OddsRepository
import dalvilin.sportslib.repositories.PlayerRepository
import dalvilin.sportslib.repositories.StandingsRepository
import dalvilin.sportslib.repositories.TeamRepository
import dalvilin.sportslib.repositories.ToutRepository
import dalvilin.sportslib.repositories.UserRepository

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @ApiWebService
    @Provides
    @Singleton
    fun provideWebService(application: Application): WebService {
        // Both providers return the same WebService type, so without the qualifier Dagger would
        // see two bindings for one type and fail; this one uses RestClient's Retrofit.
        return RestClient.getRetrofit(application).create(WebService::class.java)
    }

    @ApiWebIpService
    @Provides
    @Singleton
    fun provideWebIpService(application: Application): WebService {
        // Same interface as above, but created from APIIPLocationClient's Retrofit, so calls on it
        // go through that client instead.
        return APIIPLocationClient.getRetrofit(application).create(WebService::class.java)
    }

    @Provides
    @Singleton
    fun provideLeagueRepository(@ApiWebService webService: WebService): LeagueRepository {
        // Each repository is scoped like its service, so it is built only once.
        return LeagueRepository(webService)
    }

    @Provides
    @Singleton
    fun provideEventRepository(
        @ApiWebService webService: WebService,
        @ApiWebIpService ipService: WebService
    ): EventRepository {
        // Both arguments have type WebService, so swapping them would still compile; the parameter
        // qualifiers are what keep them in this order.
        return EventRepository(webService, ipService)
    }

    @Provides
    @Singleton
    fun provideStandingsRepository(@ApiWebService webService: WebService): StandingsRepository {
        return StandingsRepository(webService)
    }

    @Provides
    @Singleton
    fun provideTeamRepository(@ApiWebService webService: WebService): TeamRepository {
        return TeamRepository(webService)
    }

    @Provides
    @Singleton
    fun providePlayerRepository(@ApiWebService webService: WebService): PlayerRepository {
        return PlayerRepository(webService)
    }

    @Provides
    @Singleton
    fun provideNotificationRepository(@ApiWebService webService: WebService): NotificationRepository {
        return NotificationRepository(webService)
    }

    @Provides
    @Singleton
    fun provideUserRepository(@ApiWebService webService: WebService): UserRepository {
        return UserRepository(webService)
    }

    @Provides
    @Singleton
    fun provideToutRepository(@ApiWebService webService: WebService): ToutRepository {
        return ToutRepository(webService)
    }

    @Provides
    @Singleton
    fun provideOddsRepository(@ApiWebService webService: WebService): OddsRepository {
        return OddsRepository(webService)
    }
}
