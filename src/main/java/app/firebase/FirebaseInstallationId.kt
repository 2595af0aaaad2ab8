package app.firebase

/**
 * Container for Firebase installation ID data.
 */
internal data class FirebaseInstallationId(
  /**
   * The instance ID for the Firebase installation.
   */
  val fid: String?,
  /**
   * An authentication token for the Firebase installation.
   */
  val authToken: String?
);
