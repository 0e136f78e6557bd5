/*
 * An IOException subtype that is built only from a wrapped cause throwable.
 */
package com.weltevo.app.data

import java.io.IOException

internal class HostResolutionException(cause: Throwable) : IOException(cause)
