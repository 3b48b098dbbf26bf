/*
 * Dagger factory that builds StandingsPageViewModel from four providers: application, local
 * storage, standings repository and league repository. create stores the providers, and each get
 * call asks every provider for a value and passes them in constructor order to newInstance.
 * newInstance is also the direct route to building the view model from ready values without
 * providers.
 */
package dalvilin.sports.modules.dashboard.standings;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dalvilin.sports.storage.LocalStorage;
import dalvilin.sportslib.repositories.LeagueRepository;
import dalvilin.sportslib.repositories.StandingsRepository;

public final class StandingsPageViewModel_Factory implements Factory<StandingsPageViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<LocalStorage> localStorageProvider;

  private final Provider<StandingsRepository> standingsRepositoryProvider;

  private final Provider<LeagueRepository> leagueRepositoryProvider;

  private StandingsPageViewModel_Factory(Provider<Application> applicationProvider,
      Provider<LocalStorage> localStorageProvider,
      Provider<StandingsRepository> standingsRepositoryProvider,
      Provider<LeagueRepository> leagueRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.localStorageProvider = localStorageProvider;
    this.standingsRepositoryProvider = standingsRepositoryProvider;
    this.leagueRepositoryProvider = leagueRepositoryProvider;
  }

  @Override
  public StandingsPageViewModel get() {
    // The providers are queried again on every get call rather than once at creation.
    return newInstance(applicationProvider.get(), localStorageProvider.get(), standingsRepositoryProvider.get(), leagueRepositoryProvider.get());
  }

  public static StandingsPageViewModel_Factory create(
      Provider<Application> applicationProvider, Provider<LocalStorage> localStorageProvider,
      Provider<StandingsRepository> standingsRepositoryProvider,
      Provider<LeagueRepository> leagueRepositoryProvider) {
    return new StandingsPageViewModel_Factory(applicationProvider, localStorageProvider, standingsRepositoryProvider, leagueRepositoryProvider);
  }

  /**
   * Builds the view model from ready values; get uses it, and it can be called on its own, as in
   * tests.
   */
  public static StandingsPageViewModel newInstance(Application application,
      LocalStorage localStorage, StandingsRepository standingsRepository,
      LeagueRepository leagueRepository) {
    return new StandingsPageViewModel(application, localStorage, standingsRepository, leagueRepository);
  }
}
