/*
 * Covers the list-building view models for ratings, avatars, notifications, the shop, collections
 * and asset details. Tests seed the fake backend with JSON, build a view model with optional
 * saved-state entries, and compare await results with exact item lists, so the order and the type
 * of each row are part of the check. Some tests change backend data, refresh a repository's cache
 * and await a predicate to catch the later emission. The notifications test uses clear from
 * HomeAndDashboardTest to check that clearing the view model leaves the home cache with no value
 * to replay.
 */
package io.soldemex.cryptotradingacademy.social

import academy.gocrypto.trading.R
import avataritems.AvatarCategoryHeader
import avataritems.AvatarRow
import avatarstate.Content
import avatarstate.Filters
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.soldemex.cryptotradingacademy.AppTest
import io.soldemex.cryptotradingacademy.feature.avatar.AvatarViewModel
import io.soldemex.cryptotradingacademy.feature.notifications.NotificationsViewModel
import io.soldemex.cryptotradingacademy.feature.rating.RatingViewModel
import io.soldemex.cryptotradingacademy.feature.shop.ShopViewModel
import io.soldemex.cryptotradingacademy.feature.shop.collection.CollectionViewModel
import io.soldemex.cryptotradingacademy.feature.shop.details.AssetDetailsViewModel
import io.soldemex.cryptotradingacademy.social.HomeAndDashboardTest.Companion.clear
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import model.RatingType
import shopmodel.ShopTileNew
import notification.NotificationInfo
import notificationlist.NotificationItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowSystem
import ratingitems.RatingHeaderItem
import ratingitems.RatingItem
import shopmodel.CategoryFilter
import shopui.BalanceHeaderItem
import shopui.CategoryHeaderItem
import shopui.EmptySkinsItem

/**
 * The ratings, avatars, notifications, the shop, collections and an asset's
 * details.
 */
class ListsAndShopTest : AppTest() {


    @Test
    fun aRatingPageHasAHeaderByTypeAndFlagsOnlyTheLastEntry() {
        // Two balance entries test formatting and the last-row flag; miners and likes hold one
        // entry each because only their header is checked.
        put("ratings", """{"balance": [{"userId": "u2", "name": "Maria", "place": 1, "value": 2500},
            {"userId": "u1", "name": "Alex", "place": 2, "value": 1200.5}],
            "miners": [{"userId": "u1", "name": "Alex", "place": 1, "value": 12}],
            "likes": [{"userId": "u3", "name": "Ann", "place": 1, "value": 40}]}""")
        // RATING_TYPE chooses which list is read and which header string leads the page.
        val vm = viewModel<RatingViewModel>("RATING_TYPE" to RatingType.BALANCE)
        val items = listOf(RatingHeaderItem(R.string.tournament_rating_balance), RatingItem(1, "Maria", "2,500", false),
            RatingItem(2, "Alex", "1,200.5", true))
        // 2500 becomes 2,500 and 1200.5 becomes 1,200.5, and only the last row, Alex, carries
        // true.
        assertEquals(items, await(vm.data))
        // loadRating with 20 should emit an empty list that replaces the earlier rows.
        vm.loadRating(20)
        assertEquals(emptyList<Any>(), await(vm.data) { it == emptyList<Any>() })
        // For the other types only the first item, the header, is compared.
        val headers = listOf(RatingType.MINERS, RatingType.LIKES).map {
            (await(viewModel<RatingViewModel>("RATING_TYPE" to it).data) as List<*>).first()
        }
        assertEquals(listOf(R.string.rating_miners_incomePerHour, R.string.rating_likes_likes).map(::RatingHeaderItem), headers)
    }

    @Test
    fun avatarsAreSortedGroupedAndAllCategoriesOffered() {
        // Avatars are seeded out of order, with the categories mixed.
        put("avatars", """[${avatar("rocket", "space", false)}, ${avatar("owl", "animals", true)},
            ${avatar("fox", "animals", false)}]""")
        val vm = viewModel<AvatarViewModel>()
        // Categories come alphabetically, each header followed by its avatars, with fox before owl
        // inside animals.
        val expected = listOf(AvatarCategoryHeader("animals"), row("fox", false, false), row("owl", true, false),
            AvatarCategoryHeader("space"), row("rocket", false, false))
        assertEquals(expected, await(vm.content))
        // Filters offer every category seen and start with none selected.
        assertEquals(Filters(setOf("animals", "space"), emptySet()), await(vm.filters))
    }

    @Test
    fun theSavedSelectionFiltersCategoriesAndMarksTheSelectedAvatar() {
        put("avatars", """[${avatar("rocket", "space", false)}, ${avatar("fox", "animals", false)}]""")
        // Saved Content selects the space category and the rocket avatar, so only space rows
        // remain and rocket's row is marked selected, while the filters still offer both
        // categories.
        val vm = viewModel<AvatarViewModel>("KEY_CONTENT" to Content(emptyMap(), setOf("space"), "rocket"))
        assertEquals(listOf(AvatarCategoryHeader("space"), row("rocket", false, true)), await(vm.content))
        assertEquals(Filters(setOf("animals", "space"), setOf("space")), await(vm.filters))
    }

    /**
     * Builds one avatar's JSON, with its image URL derived from the id, as "$id.png".
     */
    private fun avatar(id: String, category: String, premium: Boolean) =
        """{"data": {"id": "$id", "url": "$id.png", "type": {"category": "$category"}}, "isPremium": $premium}"""

    /**
     * Mirrors avatar's URL rule, so a seeded avatar and its expected row agree.
     */
    private fun row(id: String, premium: Boolean, selected: Boolean) = AvatarRow(id, "$id.png", premium, selected)

    @Test
    fun notificationsBecomeRowsPageByPageAndClearingClearsTheHomeCache() {
        // Robolectric's shadowed clock is used so that "today" matches the time the view model
        // formats against.
        val today = ShadowSystem.currentTimeMillis()
        // Three days earlier: 3 * 24 * 3600 * 1000 = 259,200,000 ms.
        val old = today - 3 * 24 * 3600 * 1000L
        backend.state.add("notifications", JsonArray().apply {
            // 21 notifications: only n0 is unread and from today, the rest are read and old; one
            // more than the first page of 20, so paging can be checked.
            repeat(21) { i ->
                add(JsonObject().apply {
                    addProperty("id", "n$i"); addProperty("title", "T$i"); addProperty("message", "M")
                    addProperty("description", "D"); addProperty("timestamp", if (i == 0) today else old)
                    addProperty("isRead", i > 0)
                })
            }
        })
        val vm = viewModel<NotificationsViewModel>()
        val rows = await(vm.notificationsLive)!!
        fun date(time: Long, pattern: String) = SimpleDateFormat(pattern).format(Date(time))
        // An unread row gets the unread background, error icon and white tint; a same-day time is
        // formatted HH:mm, an older one dd.MM.yyyy HH:mm.
        assertEquals(NotificationItem(R.drawable.bg_item_unread_notification, R.drawable.ic_error, R.color.white,
            NotificationInfo("T0", "M", "D", date(today, "HH:mm"))), rows[0])
        assertEquals(NotificationItem(R.drawable.bg_item_read_notification, R.drawable.ic_green_check_circle,
            R.color.positive_green_opacity10, NotificationInfo("T1", "M", "D", date(old, "dd.MM.yyyy HH:mm"))), rows[1])
        assertEquals(20, rows.size)
        // load(1) fetches the next page, and the list grows to 21 with T20 last.
        vm.load(1)
        assertEquals("T20", await(vm.notificationsLive) { it?.size == 21 }!!.last().info.title)
        val home = app.dependencies.homeCacheRepository.cache
        // The home cache is filled first, so assertNoValues after clear shows that clearing
        // removed the value and not that it was never loaded.
        home.refresh()
        waitUntil { home.observable.test().values().isNotEmpty() }
        clear(vm)
        home.observable.test().assertNoValues()
    }

    @Test
    fun theShopShowsTheBalanceHeaderAndTheSkinsOfTheFilteredCategories() {
        // Shop balance 300 with the filter hats: only the hats skin should appear, and the frames
        // skin is left out.
        put("shop", """{"balance": 300, "filter": ["hats"], "skins": {
            "hats": [{"id": "s1", "name": "Red hat", "imageUrl": "red.png", "price": 500}],
            "frames": [{"id": "s2", "name": "Gold frame", "imageUrl": "gold.png", "price": 1500}]}}""")
        put("balance", """{"balanceTotal": 700, "balanceAvailable": 200}""")
        val vm = viewModel<ShopViewModel>()
        // loading is true first and turns false once items arrive.
        assertEquals(true, await(vm.loading))
        val tile = ShopTileNew("s1", "Red hat", "red.png", BigDecimal(500))
        // The header shows the shop balance of 300, while balanceData carries balanceTotal 700
        // from the balance endpoint.
        assertEquals(listOf(BalanceHeaderItem("$300"), CategoryHeaderItem("hats"), tile), await(vm.items))
        assertEquals(BigDecimal(700), await(vm.balanceData))
        assertEquals(false, await(vm.loading) { it == false })
    }

    @Test
    fun noSkinsShowThePlaceholderAndUnknownSkinsOnlyTheHeader() {
        // An empty skins map gives the header plus one EmptySkinsItem placeholder.
        put("shop", """{"balance": 0, "filter": [], "skins": {}}""")
        val vm = viewModel<ShopViewModel>()
        val items = await(vm.items) as List<*>
        assertEquals(BalanceHeaderItem("$0"), items[0])
        assertTrue(items.single { it !is BalanceHeaderItem } is EmptySkinsItem)
        // With the skins key missing, only the header remains and there is no placeholder.
        put("shop", """{"balance": 5, "filter": []}""")
        app.dependencies.shopCacheRepository.cache.refresh()
        assertEquals(listOf(BalanceHeaderItem("$5")), await(vm.items) { (it as List<*>).size == 1 })
    }

    @Test
    fun theOwnCollectionIsGroupedByCategoryWithTheFilterOffered() {
        // With no EXTRA_USER_ID the collection is the user's own: tiles come under category
        // headers with a null price, and both categories are offered with none selected.
        val vm = viewModel<CollectionViewModel>()
        assertEquals(true, vm.ownCollection.value)
        assertEquals(listOf(CategoryHeaderItem("hats"), ShopTileNew("a1", "Red hat", "addons/red.png", null),
            CategoryHeaderItem("frames"), ShopTileNew("a2", "Blue frame", "addons/blue.png", null)), await(vm.items))
        assertEquals(CategoryFilter(setOf("hats", "frames"), emptySet()), await(vm.categories))
    }

    @Test
    fun anotherUsersCollectionIsFetchedAndOneCategoryOffersNoFilter() {
        // Another user's collection has a single category, so categories stays null.
        val vm = viewModel<CollectionViewModel>("EXTRA_USER_ID" to "u2")
        assertEquals(false, vm.ownCollection.value)
        assertEquals(listOf(CategoryHeaderItem("frames"), ShopTileNew("a3", "Gold frame", "addons/gold.png", null)),
            await(vm.items))
        assertNull(vm.categories.value)
    }

    @Test
    fun assetDetailsShowTheAssetPassedAndFollowTheBalance() {
        val tile = ShopTileNew("s1", "Red hat", "red.png", BigDecimal(500))
        put("balance", """{"balanceTotal": 700, "balanceAvailable": 200}""")
        // The passed asset is shown as given, and cfdBalance follows balance refreshes, from 700
        // to 650.
        val vm = viewModel<AssetDetailsViewModel>("EXTRA_ASSET" to tile, "EXTRA_IS_SHOP_ASSET" to true)
        assertEquals(tile, vm.assetData.value)
        assertEquals(BigDecimal(700), await(vm.cfdBalance))
        put("balance", """{"balanceTotal": 650, "balanceAvailable": 150}""")
        app.dependencies.cfdTradeBalanceInteractor.refresh()
        assertEquals(BigDecimal(650), await(vm.cfdBalance) { it == BigDecimal(650) })
    }
}
