package dalvilin.sportslib.picks.tout.packages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches six independent children of the scope; none awaits another, so launch order sets no
 * order of completion.
 */
internal class ToutPackagesStartupBlock(private val activity: ToutPackagesActivity) : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        scope.launch(block = ToutPackagesActivity.OnCreateBlock1(activity))
        scope.launch(block = ToutPackagesActivity.OnCreateBlock2(activity))
        scope.launch(block = ToutPackagesActivity.OnCreateBlock3(activity))
        scope.launch(block = ToutPackagesActivity.OnCreateBlock4(activity))
        scope.launch(block = ToutPackagesActivity.OnCreateBlock5(activity))
        scope.launch(block = UnfinishedPurchasesBlock(activity))
    }
}
