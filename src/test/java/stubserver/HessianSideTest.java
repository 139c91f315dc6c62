package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caucho.hessian.client.HessianProxyFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The server's Hessian side, called the way the app's Hessian proxy calls it. */
public class HessianSideTest {

    private static FitnessServer server;
    private static UserServiceApi api;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FitnessServer.start(0, 0);
        api = (UserServiceApi) new HessianProxyFactory().create(UserServiceApi.class, server.userServiceUrl());
    }

    @AfterClass
    public static void stopServer() {
        FitnessServer.stop();
    }

    @Test
    public void registrationChecksNamesAndSmsCodes() throws Exception {
        JSONObject byEmail = new JSONObject().put("email", "ann@example.com").put("nickName", "ann").put("password", "pw1");
        assertEquals(0, new JSONObject(api.regist(byEmail.toString(), null)).getInt("code"));
        assertEquals(101, new JSONObject(api.regist(byEmail.toString(), null)).getInt("code"));
        assertTrue(new JSONObject(api.emailExist("ann@example.com")).getJSONObject("result").getBoolean("isExist"));

        assertEquals(0, new JSONObject(api.getTelephoneCode("13800000001")).getInt("code"));
        String code = server.smsCode("13800000001");
        JSONObject byPhone = new JSONObject().put("telephone", "13800000001").put("nickName", "bo")
                .put("password", "pw2").put("code", code.equals("000000") ? "000001" : "000000");
        assertEquals(304, new JSONObject(api.regist(byPhone.toString(), null)).getInt("code"));
        byPhone.put("code", code);
        assertEquals(0, new JSONObject(api.regist(byPhone.toString(), null)).getInt("code"));
        assertEquals(301, new JSONObject(api.getTelephoneCode("13800000001")).getInt("code"));
    }

    @Test
    public void uploadedHistoryComesBackToAnotherDevice() throws Exception {
        JSONObject reg = new JSONObject(api.regist(new JSONObject().put("email", "cy@example.com")
                .put("nickName", "cy").put("password", "pw").toString(), null));
        String userId = reg.getJSONObject("result").getString("userName");
        long day = 1700000000000L;
        JSONObject row = new JSONObject().put("time", day + 60000).put("showTime", String.valueOf(day)).put("step", 812);
        JSONObject window = new JSONObject().put("startTime", String.valueOf(day)).put("endTime", String.valueOf(day + 86400000L))
                .put("lastUpdateTime", 0).put("data", new JSONArray().put(row));
        JSONObject up = new JSONObject(api.uploadHistory(new JSONObject().put("userId", userId).put("type", 101)
                .put("allData", new JSONArray().put(window)).toString()));
        assertEquals("", up.getString("err"));
        long serverTime = up.getJSONObject("result").getJSONArray("allData").getJSONObject(0).getLong("lastUpdateTime");

        // a clean install asks for the same window with nothing of its own
        window.remove("data");
        JSONObject down = new JSONObject(api.uploadHistory(new JSONObject().put("userId", userId).put("type", 101)
                .put("allData", new JSONArray().put(window)).toString()));
        JSONObject got = down.getJSONObject("result").getJSONArray("allData").getJSONObject(0);
        assertEquals(812, got.getJSONArray("data").getJSONObject(0).getInt("step"));

        // once it holds that update, the window comes back without rows; other types stay apart
        window.put("lastUpdateTime", serverTime);
        JSONObject again = new JSONObject(api.uploadHistory(new JSONObject().put("userId", userId).put("type", 101)
                .put("allData", new JSONArray().put(window)).toString()));
        assertFalse(again.getJSONObject("result").getJSONArray("allData").getJSONObject(0).has("data"));
        window.put("lastUpdateTime", 0);
        JSONObject sleep = new JSONObject(api.uploadHistory(new JSONObject().put("userId", userId).put("type", 103)
                .put("allData", new JSONArray().put(window)).toString()));
        assertFalse(sleep.getJSONObject("result").getJSONArray("allData").getJSONObject(0).has("data"));

        assertEquals(1, new JSONObject(api.uploadHistory(new JSONObject().put("userId", "999").put("type", 101)
                .put("allData", new JSONArray()).toString())).getInt("code"));
    }
}
