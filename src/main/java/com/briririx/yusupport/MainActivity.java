/*
 * Hosts a navigation drawer whose nine entries each swap one content fragment into the frame
 * container and set the toolbar title. Each drawer choice goes through fragmentSwitcher, which
 * stores the screen's name in shared preferences. On recreation, if no fragment is found in the
 * container, getLastFragment rebuilds that screen from the stored name. The fragment and
 * fragmentTransaction fields are shared with the list fragments, which use them to push a detail
 * screen onto the back stack. onBackPressed asks for a second press within two seconds before
 * leaving, and setDrawerState locks or unlocks the drawer and its toolbar indicator.
 */
package com.briririx.yusupport;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.briririx.yusupport.utils.Util;

public class MainActivity extends AppCompatActivity {
    /**
     * Current content fragment. The list fragments also set it when they open a detail screen, and
     * onSaveInstanceState reads it for its container id.
     */
    Fragment fragment;
    /**
     * Kept as a field because the list fragments write to it too; each use begins and commits a
     * fresh transaction.
     */
    FragmentTransaction fragmentTransaction;

    private ActionBarDrawerToggle mActionBarDrawerToggle;
    /**
     * Whether the drawer is unlocked. It starts false, so the first back press that passes the
     * exit check calls setDrawerState(true).
     */
    private boolean mDrawerState;
    private ListView mDrawerList;
    private FrameLayout mFrameLayout;
    private DrawerLayout mDrawerLayout;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * one.
     */
    private long mBackPressed;
    /**
     * Window in milliseconds after a toast within which a second back press leaves instead of
     * toasting again.
     */
    private static final int TIME_INTERVAL = 2000;
    public Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Util.setDeviceWidth(this);

        // Labels in drawer order. A label's index is the position handled by the click switch
        // below, so reordering this array means reordering those cases.
        String[] drawerItems = new String[]{getString(R.string.roms), getString(R.string.kernels), getString(R.string.recovery),
                getString(R.string.appsmods), getString(R.string.toolsutilities), getString(R.string.trending), getString(R.string.forums), getString(R.string.help), getString(R.string.aboutus)};

        mDrawerList = (ListView) findViewById(R.id.navList);
        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mFrameLayout = (FrameLayout) findViewById(R.id.frame_container);

        setSupportActionBar(mToolbar);
        mToolbar.setLogo(R.drawable.yulogo);

        // The toggle wires the toolbar's navigation button to open and close the drawer, and uses
        // the two strings as accessibility descriptions.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.open_drawer, R.string.close_drawer);

        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);

        // Aligns the indicator icon with the drawer's current open or closed state.
        mActionBarDrawerToggle.syncState();

        addDrawerItems(drawerItems);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each case first records the screen name and title, then replaces whatever is in
                // the frame container. The recorded names must match the cases in getLastFragment,
                // or a restore falls back to the ROM list.
                switch (position) {
                    case 0:
                        fragmentSwitcher("RomsFragment", getString(R.string.roms));
                        fragment = RomsFragment.newInstance();
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(mFrameLayout.getId(), fragment);
                        fragmentTransaction.commit();
                        break;
                    case 1:
                        // The stored name is KernelsFragment while the class is KernelFragment;
                        // getLastFragment keys on the stored name.
                        fragmentSwitcher("KernelsFragment", getString(R.string.kernels));
                        fragment = KernelFragment.newInstance();
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(mFrameLayout.getId(), fragment);
                        fragmentTransaction.commit();
                        break;
                    case 2:
                        fragmentSwitcher("RecoveryFragment", getString(R.string.recovery));
                        fragment = RecoveryFragment.newInstance();
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(mFrameLayout.getId(), fragment);
                        fragmentTransaction.commit();
                        break;
                    case 3:
                        fragmentSwitcher("AppsModsfragment", getString(R.string.appsmods));
                        fragment = AppsModsfragment.newInstance();
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(mFrameLayout.getId(), fragment);
                        fragmentTransaction.commit();
                        break;
                    case 4:
                        fragmentSwitcher("ToolsUtilitiesFragment", getString(R.string.toolsutilities));
                        fragment = ToolsUtilitiesFragment.newInstance();
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(mFrameLayout.getId(), fragment);
                        fragmentTransaction.commit();
                        break;
                    case 5:
                        fragmentSwitcher("TrendingFragment", getString(R.string.trending));
                        fragment = TrendingFragment.newInstance();
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(mFrameLayout.getId(), fragment);
                        fragmentTransaction.commit();
                        break;
                    case 6:
                        fragmentSwitcher("ForumsFragment", getString(R.string.forums));
                        fragment = ForumsFragment.newInstance();
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(mFrameLayout.getId(), fragment);
                        fragmentTransaction.commit();
                        break;
                    case 7:
                        fragmentSwitcher("HelpFragment", getString(R.string.help));
                        fragment = HelpFragment.newInstance();
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(mFrameLayout.getId(), fragment);
                        fragmentTransaction.commit();
                        break;
                    case 8:
                        fragmentSwitcher("AboutUsFragment", getString(R.string.aboutus));
                        fragment = AboutUsFragment.newInstance();
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(mFrameLayout.getId(), fragment);
                        fragmentTransaction.commit();
                        break;
                }
                // Closes the drawer after the swap has been scheduled.
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        });

        // On recreation, first look up the fragment restored in the saved container id and set the
        // saved title. If none is found, rebuild the screen from the name stored in preferences.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(savedInstanceState.getInt("fragmentId"));
            fragmentTransaction = getSupportFragmentManager().beginTransaction();

            if (fragment != null) {
                // Restores the title saved in onSaveInstanceState, since fragmentSwitcher isn't
                // called on this path.
                getSupportActionBar().setTitle(savedInstanceState.getCharSequence("title"));
                fragmentTransaction.replace(mFrameLayout.getId(), fragment);
            } else {
                // The preference is written by fragmentSwitcher; if no name was ever stored, it
                // defaults to RomsFragment.
                String fragmentName = Util.getSharedPreferences(this).getString("fragmentName", "RomsFragment");
                fragment = getLastFragment(fragmentName);
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(mFrameLayout.getId(), fragment);
            }
            fragmentTransaction.commit();

        } else {
            // On a fresh start the ROM list always opens and is recorded as the last screen.
            fragmentSwitcher("RomsFragment", getString(R.string.roms));
            fragment = RomsFragment.newInstance();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(mFrameLayout.getId(), fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; any other item goes to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // For a fragment added with replace into a container, getId returns the container id, so
        // this stores frame_container's id whichever screen is showing; onCreate looks the
        // fragment up by it.
        outState.putInt("fragmentId", fragment.getId());
        outState.putCharSequence("title", getSupportActionBar().getTitle());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack, a press shows the toast when at least TIME_INTERVAL has passed
        // since the last toast. Pressing at 10000 ms with mBackPressed 0 toasts and stores 10000,
        // a press at 11500 falls to the else branch and leaves, and one at 12500 toasts again.
        // With a back-stack entry such as a detail screen, back pops it at once.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0
                && mBackPressed + TIME_INTERVAL <= System.currentTimeMillis()) {
            Toast.makeText(getBaseContext(), "Press back again to leave", Toast.LENGTH_SHORT).show();
            mBackPressed = System.currentTimeMillis();
        } else {
            // Unlocks the drawer before the default back handling if it is recorded as locked.
            if (!mDrawerState) {
                setDrawerState(true);
            }
            super.onBackPressed();
        }
    }

    public void setDrawerState(boolean isEnabled) {
        assert getSupportActionBar() != null;

        // When enabled, the drawer can be swiped open and the toolbar shows the drawer icon; when
        // disabled, it stays closed and the icon is hidden. syncState redraws the icon after each
        // change.
        if (isEnabled) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
            mActionBarDrawerToggle.syncState();
            getSupportActionBar().setHomeButtonEnabled(true);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            mActionBarDrawerToggle.syncState();
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        // Recorded last so onBackPressed can tell whether to unlock.
        mDrawerState = isEnabled;
    }

    private void addDrawerItems(String[] drawerItems) {
        // The adapter position is what onItemClick receives, so it matches the array index.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_list_item, drawerItems);
        mDrawerList.setAdapter(adapter);
    }

    /**
     * Maps a name stored by fragmentSwitcher back to a new fragment instance and sets the matching
     * title as a side effect. Any name not in the switch yields the ROM list.
     */
    private Fragment getLastFragment(String fragmentName) {
        assert getSupportActionBar() != null;
        Fragment fragment;
        switch (fragmentName) {
            case "RomsFragment":
                getSupportActionBar().setTitle(getString(R.string.roms));
                fragment = RomsFragment.newInstance();
                break;
            case "KernelsFragment":
                getSupportActionBar().setTitle(getString(R.string.kernels));
                fragment = KernelFragment.newInstance();
                break;
            case "RecoveryFragment":
                getSupportActionBar().setTitle(getString(R.string.recovery));
                fragment = RecoveryFragment.newInstance();
                break;
            case "AppsModsfragment":
                getSupportActionBar().setTitle(getString(R.string.appsmods));
                fragment = AppsModsfragment.newInstance();
                break;
            case "ToolsUtilitiesFragment":
                getSupportActionBar().setTitle(getString(R.string.toolsutilities));
                fragment = ToolsUtilitiesFragment.newInstance();
                break;
            case "TrendingFragment":
                getSupportActionBar().setTitle(getString(R.string.trending));
                fragment = TrendingFragment.newInstance();
                break;
            case "ForumsFragment":
                getSupportActionBar().setTitle(getString(R.string.forums));
                fragment = ForumsFragment.newInstance();
                break;
            case "HelpFragment":
                getSupportActionBar().setTitle(getString(R.string.help));
                fragment = HelpFragment.newInstance();
                break;
            case "AboutUsFragment":
                getSupportActionBar().setTitle(getString(R.string.aboutus));
                fragment = AboutUsFragment.newInstance();
                break;
            default:
                getSupportActionBar().setTitle(getString(R.string.roms));
                fragment = RomsFragment.newInstance();
                break;
        }
        return fragment;
    }

    /**
     * Persists the screen name and sets the toolbar title. apply updates the in-memory preferences
     * at once and writes to disk in the background.
     */
    private void fragmentSwitcher(String fragmentName, String fragmentTitle) {
        SharedPreferences preferences = Util.getSharedPreferences(getApplication());
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("fragmentName", fragmentName);
        editor.apply();

        assert getSupportActionBar() != null;
        getSupportActionBar().setTitle(fragmentTitle);
    }
}
