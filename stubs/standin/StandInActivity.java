package standin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in base for the separate programs that the app starts (stubs/ README list): the screen
 * only shows which program was started and the intent it was started with.
 */
public class StandInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getClass().getName() + "\n" + getIntent().toUri(0));
        setContentView(view);
    }
}
