/*
 * Hosts a single fragment chosen by intent extras, and offers static helpers that build and launch
 * those intents. The builders store the fragment, as a Class or as a class name, under one key,
 * its argument Bundle under a second key, and a theme resource id under a third key only when it
 * is positive. onCreate reads the same keys, applies the theme, creates the fragment reflectively
 * and adds it to the content root. The start helpers differ in the caller (Context, Activity,
 * Fragment or the application), in whether a result is requested, in the task flags they set, and
 * in whether they override the pending transition; a null caller makes them do nothing.
 */
package com.smart.library.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.FrameLayout
import template.AppHolder
import template.Logger
import template.SwipeBackBaseActivity
import java.io.Serializable

open class HKActivity : SwipeBackBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Any exception thrown in this body is caught by the outer catch, which does nothing, so
        // onCreate simply ends at the failing step.
        try {
            val bundle = intent.extras
            // The theme must be set before super.onCreate so it is in effect when the window is
            // set up; an absent extra reads as 0.
            val themeResId = bundle.getInt(keyTheme, 0)
            if (themeResId > 0) {
                setTheme(themeResId)
            }
            super.onCreate(savedInstanceState)
            // The empty FrameLayout only fills the window; the fragment is later added to
            // android.R.id.content, the content root, not to this view's id.
            setContentView(FrameLayout(this))
            var fragment: Fragment? = null
            var tag: String
            // The fragment arrives either as its class or as its class name
            val objFragment = bundle.get(keyFragmentClass)
            // The Class form comes from the new-task and clear-task builders, and the String form
            // from buildNamedFragmentIntent; either way the tag is the binary name, such as
            // "com.example.FooFragment". Here newInstance needs a public no-argument constructor,
            // and a failure goes to the outer catch rather than the logger.
            if (objFragment is Class<*>) {
                tag = objFragment.name
                fragment = objFragment.newInstance() as Fragment
            } else {
                // If the extra is missing or null, this cast throws and the outer catch ends
                // onCreate.
                tag = objFragment as String
                // If the class cannot be loaded, instantiated or cast, fragment stays null, the
                // error is logged and nothing is added.
                try {
                    val mFragment = Class.forName(tag)
                    fragment = mFragment.newInstance() as Fragment
                } catch (e: Exception) {
                    Logger.e(HKActivity::class.java.name, "fragment $tag not shown: $e")
                }

            }
            // A screen made again from its saved state gets its fragment back from the fragment
            // manager.
            if (fragment != null && savedInstanceState == null) {
                // The arguments are attached before the add, so the fragment sees them from its
                // first callback; getBundle returns null when the key is absent.
                fragment.arguments = bundle.getBundle(keyFragmentArgs)
                // commitAllowingStateLoss does not throw if the activity's state has already been
                // saved.
                supportFragmentManager.beginTransaction().add(
                        android.R.id.content,
                        fragment,
                        tag).commitAllowingStateLoss()
            }
        } catch (e: Exception) {
        }

    }

    companion object {
        /**
         * These keys are shared by the builders and onCreate, so any change must be made in both
         * places.
         */
        private val keyTheme = "KEY_THEME"
        private val keyFragmentClass = "KEY_FRAGMENT_CLASS"
        private val keyFragmentArgs = "KEY_FRAGMENT_ARGS"

        @JvmStatic
        @JvmOverloads
        fun startFragment(context: Context?, fragmentClass: Class<*>, args: Bundle = Bundle()): Unit? {
            // Theme 0 means no theme extra is stored, so the activity keeps its manifest theme;
            // the result is null when the context is null.
            return startFragmentWithTheme(context, fragmentClass, args, 0)
        }

        // Starts from the application context in a new, cleared task
        @JvmStatic
        @JvmOverloads
        fun openFragmentByClass(fragmentClass: Class<*>, args: Bundle = Bundle()) {
            // The application holder is used as a non-activity Context, for which the new-task
            // flag set by the builder is required.
            AppHolder.instance.startActivity(buildNewTaskFragmentIntent(AppHolder.instance, 0, fragmentClass, args))
        }

        @JvmStatic
        @JvmOverloads
        fun openFragment(context: Context?, fragmentClass: Class<*>, args: Bundle = Bundle()) {
            // The Class object itself goes into the intent, so onCreate takes the direct
            // newInstance path.
            context?.startActivity(buildClearTaskFragmentIntent(context, 0, fragmentClass, args))
        }

        @JvmStatic
        @JvmOverloads
        fun startFragmentWithTheme(
                context: Context?,
                fragmentClass: Class<*>,
                args: Bundle = Bundle(),
                themeResId: Int): Unit? {
            return context?.startActivity(buildFragmentIntent(context, themeResId, fragmentClass, args))
        }

        @JvmStatic
        private fun startIntent(context: Context?, intent: Intent?): Unit? {
            return context?.startActivity(intent)
        }

        @JvmStatic
        @JvmOverloads
        fun startNamedFragment(activity: Activity?, name: String?, args: Bundle = Bundle()) {
            activity?.startActivity(buildNamedFragmentIntent(activity, 0, name, args))
        }

        @JvmStatic
        private fun startFragmentWithTransition(
                activity: Activity?,
                fragmentClass: Class<*>,
                args: Bundle,
                enterAnim: Int,
                exitAnim: Int) {
            // The three-argument builder uses theme 0. Calling overridePendingTransition right
            // after startActivity applies enterAnim and exitAnim to this launch.
            activity?.startActivity(buildFragmentIntent(activity, fragmentClass, args))
            activity?.overridePendingTransition(enterAnim, exitAnim)
        }

        @JvmStatic
        private fun startFragmentForResultWithAnim(
                activity: Activity?,
                requestCode: Int,
                fragmentClass: Class<*>,
                args: Bundle,
                enterAnim: Int,
                exitAnim: Int) {
            // Fills in theme 0 and delegates to the public seven-argument overload.
            startFragmentForResultWithAnim(activity, 0, requestCode, fragmentClass, args, enterAnim, exitAnim)
        }

        @JvmStatic
        fun startFragmentForResultWithAnim(
                activity: Activity?,
                themeResId: Int,
                requestCode: Int,
                fragmentClass: Class<*>,
                args: Bundle,
                enterAnim: Int,
                exitAnim: Int) {
            startFragmentForResult(activity, themeResId, requestCode, fragmentClass, args)
            // The animation override runs after the launch, as it must for it to apply to that
            // transition.
            activity?.overridePendingTransition(enterAnim, exitAnim)
        }

        @JvmStatic
        private fun startFragmentForResultWithAnim(
                fragment: Fragment,
                requestCode: Int,
                fragmentClass: Class<*>,
                args: Bundle,
                enterAnim: Int,
                exitAnim: Int) {
            startFragmentForResultWithAnim(fragment, 0, requestCode, fragmentClass, args, enterAnim, exitAnim)
        }

        @JvmStatic
        fun startFragmentForResultWithAnim(
                fragment: Fragment,
                themeResId: Int,
                requestCode: Int,
                fragmentClass: Class<*>,
                args: Bundle,
                enterAnim: Int,
                exitAnim: Int) {
            startFragmentForResult(fragment, themeResId, requestCode, fragmentClass, args)
            // The override goes through the fragment's host activity; if the fragment is detached,
            // activity is null and no override happens.
            fragment.activity?.overridePendingTransition(enterAnim, exitAnim)
        }

        @JvmStatic
        fun startFragmentForResult(
                activity: Activity?,
                requestCode: Int,
                fragmentClass: Class<*>,
                args: Bundle = Bundle()): Unit? {
            // Theme 0 adds no theme extra to the intent.
            return startFragmentForResult(activity, 0, requestCode, fragmentClass, args)
        }

        @JvmStatic
        fun startFragmentForResult(
                activity: Activity?,
                themeResId: Int,
                requestCode: Int,
                fragmentClass: Class<*>,
                args: Bundle = Bundle()): Unit? {
            // The result comes back to this activity's onActivityResult with the same requestCode.
            return activity?.startActivityForResult(buildFragmentIntent(activity, themeResId, fragmentClass, args), requestCode)
        }

        @JvmStatic
        fun startFragmentForResult(
                fragment: Fragment,
                requestCode: Int,
                fragmentClass: Class<*>,
                args: Bundle = Bundle()) {
            startFragmentForResult(fragment, 0, requestCode, fragmentClass, args)
        }

        @JvmStatic
        fun startFragmentForResult(
                fragment: Fragment,
                themeResId: Int,
                requestCode: Int,
                fragmentClass: Class<*>,
                args: Bundle = Bundle()) {
            // Launching through the fragment routes the result to this fragment's own
            // onActivityResult rather than only to its activity.
            fragment.startActivityForResult(buildFragmentIntent(fragment.activity, themeResId, fragmentClass, args), requestCode)
        }

        @JvmStatic
        fun buildFragmentIntent(
                context: Context?,
                fragmentClass: Class<*>,
                args: Bundle): Intent {
            // Same as the four-argument overload with theme 0.
            return buildFragmentIntent(context, 0, fragmentClass, args)
        }

        @JvmStatic
        fun buildFragmentIntent(context: Context?, themeResId: Int,
                                fragmentClass: Class<*>, args: Bundle = Bundle()): Intent {
            // The class is passed as its binary name, so onCreate takes the Class.forName path.
            return buildNamedFragmentIntent(context, themeResId, fragmentClass.name, args)
        }

        @JvmStatic
        @JvmOverloads
        fun buildNamedFragmentIntent(context: Context?, themeResId: Int, name: String?, args: Bundle = Bundle()): Intent {
            // The intent is explicit, so it always targets HKActivity whatever the fragment is.
            val intent = Intent(context, HKActivity::class.java)
            // A null name is stored as is, and onCreate then fails at its String cast.
            intent.putExtra(keyFragmentClass, name)
            intent.putExtra(keyFragmentArgs, args)
            // Only positive ids are stored; for example, 0 or -1 leaves the extra absent and
            // onCreate reads 0.
            if (themeResId > 0)
                intent.putExtra(keyTheme, themeResId)
            return intent
        }

        @JvmStatic
        @JvmOverloads
        fun buildNewTaskFragmentIntent(context: Context, themeResId: Int, fragmentClass: Class<*>, args: Bundle = Bundle()): Intent {
            val intent = Intent(context, HKActivity::class.java)
            // Class implements Serializable, and the cast picks that putExtra overload, so
            // onCreate receives a Class instance.
            intent.putExtra(keyFragmentClass, fragmentClass as Serializable)
            intent.putExtra(keyFragmentArgs, args)
            // With NEW_TASK and CLEAR_TASK together, the target task is cleared and HKActivity
            // becomes its root.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            if (themeResId > 0)
                intent.putExtra(keyTheme, themeResId)
            return intent
        }

        @JvmStatic
        @JvmOverloads
        fun buildClearTaskFragmentIntent(context: Context?, themeResId: Int, fragmentClass: Class<*>, args: Bundle = Bundle()): Intent {
            val intent = Intent(context, HKActivity::class.java)
            // As in the new-task builder, the class is stored as a Serializable Class rather than
            // by name.
            intent.putExtra(keyFragmentClass, fragmentClass as Serializable)
            intent.putExtra(keyFragmentArgs, args)
            // Only CLEAR_TASK is added here, with no NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            if (themeResId > 0)
                intent.putExtra(keyTheme, themeResId)
            return intent
        }
    }
}
