package dalvilin.fanwars.modules.auth

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import dalvilin.fanwars.storage.LocalStorage
import dalvilin.sportsdata.data.FWTeam
import dalvilin.sportsdata.data.FWUser
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import kotlinx.coroutines.CancellationException
import retrofit2.Response

/**
 * Sign-up, sign-in and the new user's team, shared by the pages of FWIntroActivity. A refused
 * request (status 204, details in headers) or a failed one ends in Resource.Error carrying the
 * Response, if there is one.
 */
class ViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /** Fan Wars is played on the NFL. */
        private const val LEAGUE_ID = 2
    }

    private val webService = RestClient.getRetrofit(application).create(WebService::class.java)
    private val localStorage = LocalStorage.from(application)

    private var newUser = false

    fun isNewUser(): Boolean = newUser

    fun setNewUser(newUser: Boolean) {
        this.newUser = newUser
    }

    fun signup(
        name: String,
        email: String?,
        password: String?,
        imageURL: String? = null,
        googleId: String? = null,
        googleEmail: String? = null,
        appleId: String? = null,
        appleEmail: String? = null
    ): LiveData<Resource<Response<FWUser>>> = liveData {
        emit(Resource.Loading())
        emit(signIn { webService.createAuthUser(name, email, password, imageURL, googleId, googleEmail, appleId, appleEmail) })
    }

    fun login(
        email: String?,
        password: String?,
        googleId: String? = null,
        appleId: String? = null
    ): LiveData<Resource<Response<FWUser>>> = liveData {
        emit(Resource.Loading())
        emit(signIn { webService.validateAuthUser(email, password, googleId, appleId) })
    }

    /**
     * Sets the signed-in user's team (the team picked before signing up).
     */
    fun setUserTeam(teamId: Int): LiveData<Resource<Response<FWTeam>>> = liveData {
        emit(Resource.Loading())
        val authUserId = localStorage.getAuthUserId()
        if (authUserId == null) {
            emit(Resource.Error("not signed in"))
            return@liveData
        }
        emit(answer { webService.setUserTeam(authUserId, teamId, LEAGUE_ID) })
    }

    /**
     * Keeps the account id of the user the server answers with: from then on the user is signed
     * in.
     */
    private suspend fun signIn(call: suspend () -> Response<FWUser>): Resource<Response<FWUser>> {
        val result = answer(call)
        if (result is Resource.Success) {
            val authUserId = result.data?.body()?.AuthUserID ?: return Resource.Error("no account id", result.data)
            localStorage.setAuthUserId(authUserId)
        }
        return result
    }

    private suspend fun <T> answer(call: suspend () -> Response<T>): Resource<Response<T>> {
        return try {
            val response = call()
            if (response.isSuccessful && response.code() != 204 && response.body() != null) {
                Resource.Success(response)
            } else {
                Resource.Error(response.message(), response)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Resource.Error(e.message ?: "network error")
        }
    }
}
