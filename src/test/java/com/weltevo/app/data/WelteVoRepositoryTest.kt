package com.weltevo.app.data

import com.weltevo.app.resetStubWithConsent
import com.weltevo.stub.AccountRoutes
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class WelteVoRepositoryTest {
    private val repository get() = WelteVoRepository()

    @Before
    fun setUp() {
        resetStubWithConsent()
    }

    @Test
    fun listFiltersAndPagesAndDetailReadsOne() = runBlocking {
        val maps = repository.fetchBedrockResources(page = 2, perPage = 1, type = "map", sort = "hot")
        assertEquals(listOf("村庄跑酷"), maps.items.map { it.title })
        assertEquals(Pagination(page = 2, perPage = 1, total = 2, totalPages = 2), maps.pagination)
        assertEquals("更多工具", repository.fetchResourceDetail(3)?.title)
    }

    @Test
    fun loginIssuesTokenThatAuthorisedCallsCheck() = runBlocking {
        val error = assertThrows(HttpException::class.java) { runBlocking { repository.login("steve", "wrong") } }
        assertEquals(401, error.code())
        assertTrue(error.response()!!.errorBody()!!.string().contains("账号或密码错误"))

        val token = repository.login("steve", "diamond123")!!.token
        // The pending article shows only to its author's token.
        val mine = repository.fetchMyArticles(token, "user").getOrThrow().items.map { it.title }
        assertEquals(listOf("红石门教程（审核中）", "我的空岛基地", "新手生存指南"), mine)
        assertTrue(repository.logout(token))
        assertTrue(repository.fetchMyArticles(token, "user").isFailure)
    }

    @Test
    fun smsLoginNeedsTheSentCode() = runBlocking {
        val phone = "13800000001"
        repository.sendAuthSmsCode(phone, "login")
        assertThrows(HttpException::class.java) { runBlocking { repository.verifyAuthSmsCode(phone, "login", "000000") } }
        val verified = repository.verifyAuthSmsCode(phone, "login", AccountRoutes.lastSmsCode(phone)!!)!!
        assertEquals("steve", repository.login(phone, "__sms_login__", verified.verifyToken)?.user?.username)
    }
}
