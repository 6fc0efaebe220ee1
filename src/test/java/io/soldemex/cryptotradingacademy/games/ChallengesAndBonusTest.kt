/*
 * Exercises the challenge list, claiming a challenge's bonus, and the daily bonus screens. Each
 * test seeds or removes keys in the test backend's JSON state, creates the ViewModel through the
 * app factory and awaits its LiveData. In the failure tests, a removed key or an unknown id is
 * expected to surface as an HttpException with code 404 in an error or event LiveData. Analytics
 * lines read from the log show that only a successful claim is logged.
 */
package io.soldemex.cryptotradingacademy.games

import challengelist.ChallengeItem
import com.google.gson.JsonParser
import dailybonus.DailyBonus
import io.soldemex.cryptotradingacademy.AppTest
import io.soldemex.cryptotradingacademy.feature.bonus.daily.DailyBonusVideoViewModel
import io.soldemex.cryptotradingacademy.feature.challenge.list.ChallengesListViewModel
import io.soldemex.cryptotradingacademy.feature.challenge.obtain.ObtainChallengeBonusViewModel
import io.soldemex.cryptotradingacademy.feature.daily.bonus.DailyBonusViewModel
import java.math.BigDecimal
import model.Challenge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import rewards.Reward

/**
 * Challenges, claiming a challenge's bonus, the daily bonus and its video.
 */
class ChallengesAndBonusTest : AppTest() {

    /**
     * Shared claim fixture: id c1 at level 1, with a zero price and a reward of 500 in its
     * details; the failure test copies it with an unknown id.
     */
    private val challenge = Challenge(
        "c1", 1, 100, true, false,
        Challenge.Details("First trade", "Open your first position", "coins/gold.png", BigDecimal.ZERO, "Free", BigDecimal(500))
    )


    @Test
    fun challengesFromTheBackendBecomeItems() {
        // The second challenge has no price and no reward, and its item must still be built, with
        // reward "0"; the first reward, 12500.5, is expected to be formatted with grouping as
        // "12,500.5".
        backend.state.add("challenges", JsonParser.parseString(
            """{"challenges": [{"id": "c9", "level": 3, "progress": 40, "isCompleted": false, "isClaimed": false,
               "details": {"title": "Ten trades", "description": "Open ten", "coinIcon": "c.png", "price": 100,
               "priceFormatted": "$100", "reward": 12500.5}}, {"id": "c10", "level": 1, "progress": 0,
               "isCompleted": true, "isClaimed": false, "details": {"title": "T", "description": "D",
               "coinIcon": "i", "priceFormatted": ""}}]}"""
        ))
        // The check waits past the empty list that the ViewModel holds before the answer arrives,
        // as the next test shows.
        val items = await(viewModel<ChallengesListViewModel>().contentData) { !it.isNullOrEmpty() }!!
        assertEquals(ChallengeItem("c9", "c.png", "12,500.5", 3, "Open ten", BigDecimal(100), "$100", false, "Ten trades", 40), items[0])
        assertEquals(listOf("0", "c10"), listOf(items[1].reward, items[1].id))
    }

    @Test
    fun aMissingAnswerKeepsTheEmptyListAndFiresError() {
        // With the key gone the request fails: errorData must fire exactly once, and contentData
        // must stay the empty list.
        backend.state.remove("challenges")
        val vm = viewModel<ChallengesListViewModel>()
        var errors = 0
        vm.errorData.observeForever { errors++ }
        waitUntil { errors > 0 }
        assertEquals(1, errors)
        assertEquals(emptyList<ChallengeItem>(), vm.contentData.value)
    }

    @Test
    fun claimingMarksTheChallengeClaimedAndLogsIt() {
        val vm = viewModel<ObtainChallengeBonusViewModel>("EXTRA_CHALLENGE" to challenge)
        assertEquals(challenge.details, await(vm.challengeDetails))
        // After the claim, the stored challenge holds both isClaimed and verified as true, and one
        // analytics event carries the challenge's id and level.
        vm.claimBonus(verified = true)
        val claimed = await(vm.bonusLiveData) as Challenge
        assertTrue(claimed.isClaimed)
        val stored = backend.state.getAsJsonObject("challenges").getAsJsonArray("challenges")[0].asJsonObject
        assertEquals(listOf(true, true), listOf(stored["isClaimed"].asBoolean, stored["verified"].asBoolean))
        assertEquals(listOf("challengesAwardDidReceive {challengeId=c1, level=1}"), analytics())
    }

    @Test
    fun aFailedClaimReachesTheEventAndLogsNothing() {
        // An id unknown to the backend yields a 404: the exception arrives on bonusEventLiveData,
        // bonusLiveData stays null, and nothing is logged.
        val vm = viewModel<ObtainChallengeBonusViewModel>("EXTRA_CHALLENGE" to challenge.copy(id = "missing"))
        vm.claimBonus(verified = false)
        assertEquals(404, (await(vm.bonusEventLiveData) as HttpException).code())
        assertEquals(null, vm.bonusLiveData.value)
        assertEquals(emptyList<String>(), analytics())
    }

    @Test
    fun dailyBonusLoadsAtCreation() {
        // The bonus loads during creation with no further call: the reward goes to rewardData and
        // the whole DailyBonus to stateData.
        backend.state.add("dailyBonus", JsonParser.parseString("""{"day": 4, "reward": 750, "isAvailable": false}"""))
        val vm = viewModel<DailyBonusViewModel>()
        assertEquals(BigDecimal(750), await(vm.rewardData))
        assertEquals(DailyBonus(4, BigDecimal(750), false), vm.stateData.value)
    }

    @Test
    fun aFailedDailyBonusReachesErrorData() {
        backend.state.remove("dailyBonus")
        assertEquals(404, (await(viewModel<DailyBonusViewModel>().errorData) as HttpException).code())
    }

    @Test
    fun dailyBonusVideoShowsUsdOnlyWhenAskedAndPositive() {
        // Each call builds a fresh ViewModel from the given reward and returns its amount text and
        // USD text.
        fun texts(reward: Reward) = viewModel<DailyBonusVideoViewModel>("EXTRA_RECEIVED_REWARD" to reward)
            .let { listOf(it.rewardAmountText.value, it.rewardUsdText.value) }
        // The USD text appears only when the flag is true and the USD amount is above zero; a
        // whole amount is grouped as "1,500", and a fraction keeps its digits as "20.25".
        assertEquals(listOf("1,500", "$12.5"), texts(Reward(BigDecimal(1500), true, BigDecimal("12.5"))))
        assertEquals(listOf("1,500", ""), texts(Reward(BigDecimal(1500), false, BigDecimal("12.5"))))
        assertEquals(listOf("20.25", ""), texts(Reward(BigDecimal("20.25"), true, BigDecimal.ZERO)))
    }
}
