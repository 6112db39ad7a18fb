/*
 * Holds the fixed game id, SMS bodies, destination numbers and prompt texts for unlocking and
 * buying, plus a handle to the private "activedata" preferences store, which is opened from a
 * Context at construction.
 */
package rennovel.contra.androidregister;

import android.content.Context;
import android.content.SharedPreferences;

public final class Database {

	private SharedPreferences preferences;

    public static final String GAME_ID = "CONTRA";
    public static final String TEXT_MESSAGE_ACTIVE = "AG CONTRA_6 REG";
    public static final String TEXT_MESSAGE_BUYLIFE = "AG CONTRA_6 UP";
    public static final String[] GAME_NUMBER = new String[]{"8733", "8733"};
    public static final String MS0 = "Mở khoá game để chơi được hết các stage!";
    public static final String MS1 = "Gửi tin nhắn để mua thêm mạng chơi!";
	public static final String[] GAME_MESSAGE = new String[]{MS0, MS1};
	
	
	/**
	 * Maps 0 and 1 to the two prompt texts. Any other id, including a negative one, falls through
	 * to "A".
	 */
	public String getMessage(int id)
	{
		switch(id)
		{
		case 0:
			return MS0;
		case 1:
			return MS1;
		}
		return "A";
	}

    public Database(Context context)
    {
    	preferences = context.getSharedPreferences("activedata", Context.MODE_PRIVATE);
    }
}
