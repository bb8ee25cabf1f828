// Stand-in for the support library's AppCompatActivity, which no registry reached here serves:
// the activities only need a plain framework Activity.
package android.support.v7.app;

public class AppCompatActivity extends android.app.Activity {
}
