package app.ui

import helpers.ActivityHelper
import prompt.PromptFragment

/**
 * Code of DialogClickListener that the build leaves out: roles and branches that nothing in the app creates
 * (copies of library internals, or bodies the app has under other names). Not compiled; see README.
 */
private object DialogClickListenerLibraryRoles {
    // ---
                val self = target as PromptFragment
                self.targetFragment
                self.activity
                ActivityHelper.openPlayStore(self.activity)
}
