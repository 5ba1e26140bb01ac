/*
 * Stores a user built from a parsed login, reads it back, updates one field and clears it,
 * checking the stored copy each time.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.httplib.http.response.authbean.LoginBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSessionHelperTest {

    @Test
    public void storedUserIsReadBackAndAnUpdateKeepsIt() {
        LoginBean login = new Gson().fromJson("{\"driverName\":\"Li\",\"mobile\":\"13800000001\",\"token\":\"t1\",\"socketId\":\"\",\"vehicleNo\":\"A123\"}", LoginBean.class);
        // Starts from an empty store.
        assertNull(UserSessionHelper.getUser());
        // fillUser's last argument sets the socket id, so "sock" replaces the login's empty
        // socketId.
        UserSessionHelper.insertUser(UserSessionHelper.fillUser(login, null, 0, "sock"));

        UserBean user = UserSessionHelper.getUser();
        assertEquals("13800000001", user.getMobile());
        assertEquals("sock", user.getSocketId());
        user.setDriverName("Wang");
        UserSessionHelper.updateUser(user);

        // The update changes the name and keeps the token taken from the login.
        assertEquals("Wang", UserSessionHelper.getUser().getDriverName());
        assertEquals("t1", UserSessionHelper.getUser().getToken());
        UserSessionHelper.clearUser();
        assertNull(UserSessionHelper.getUser());
    }
}
