/*
 * Empty subclass; all file-sharing behaviour is inherited from androidx FileProvider.
 */
package com.qualanix.vpn;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
