/*
 * Draws the body of a discover card from the constraints of an enclosing BoxWithConstraints. On
 * the left is a cropped cover image, and on the right is a text column. The row height is fixed
 * from the available width, so the cover and the column share one height. The column stacks the
 * title with an optional pending-review badge, then an optional two-line summary, then a footer
 * that a weighted spacer pushes to the bottom. Every value comes in through the constructor and is
 * read again on each composition.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.absoluteUrl
import com.weltevo.app.ui.LazyCoverImage

internal class HomeDiscoverCardBody(
	private val singleVisualImage: String,
	private val title: String,
	private val preferResourceThumb2x: Boolean,
	private val summary: String?,
	private val categoryLabel: String,
	private val publisherName: String?,
	private val publisherAvatar: String,
	private val titleMaxLines: Int,
	private val titleMinLines: Int,
	private val auditStatus: String
) {
	/**
	 * Takes the BoxWithConstraintsScope only to read maxWidth, which drives every size below.
	 */
	@Composable
	operator fun invoke(scope: BoxWithConstraintsScope) {
		val gap = 12.dp
		// Cover takes a third of the row (minus the gap) at a 4:3 aspect ratio
		val colW = (scope.maxWidth - gap) / 3f
		// For a 300dp maxWidth, colW = (300 − 12) / 3 = 96dp and imgH = 96 × 3 / 4 = 72dp. The
		// row's height is fixed at imgH rather than wrapping its content.
		val imgH = (colW * 3f) / 4f
		Row(
			modifier = Modifier.fillMaxWidth().height(imgH),
			horizontalArrangement = Arrangement.spacedBy(gap),
			verticalAlignment = Alignment.Top
		) {
			val src = singleVisualImage
			// The image source goes through absoluteUrl before loading, and preferResourceThumb2x
			// is passed through as useThumbnail.
			LazyCoverImage(
				model = absoluteUrl(src),
				contentDescription = title,
				modifier = Modifier.width(colW).fillMaxHeight().clip(
					RoundedCornerShape(18.dp)
				),
				contentScale = ContentScale.Crop,
				useThumbnail = preferResourceThumb2x
			)
			Column(
				modifier = Modifier.weight(1f).fillMaxHeight(),
				verticalArrangement = Arrangement.spacedBy(10.dp),
				horizontalAlignment = Alignment.Start
			) {
				Row(
					modifier = Modifier.fillMaxWidth(),
					horizontalArrangement = Arrangement.spacedBy(8.dp),
					verticalAlignment = Alignment.Top
				) {
					// weight(1f) gives the title whatever width the badge leaves, so the badge
					// keeps its natural size. minLines pads short titles to a consistent height.
					Text(
						text = title,
						modifier = Modifier.weight(1f),
						color = MaterialTheme.colorScheme.onSurface,
						fontWeight = FontWeight.Bold,
						overflow = TextOverflow.Ellipsis,
						maxLines = titleMaxLines,
						minLines = titleMinLines,
						style = MaterialTheme.typography.titleMedium
					)
					// The badge appears only when auditStatus equals "pending" in any letter case.
					// Any other value, including an empty one, shows no badge.
					if (auditStatus.equals("pending", ignoreCase = true)) {
						Text(
							text = "审核中",
							modifier = Modifier.clip(
								RoundedCornerShape(999.dp)
							).background(MaterialTheme.colorScheme.errorContainer).border(
								BorderStroke(
									1.dp,
									MaterialTheme.colorScheme.surface.copy(
										alpha = 0.3f
									)
								),
								RoundedCornerShape(999.dp)
							).padding(horizontal = 8.dp, vertical = 2.dp),
							color = MaterialTheme.colorScheme.onErrorContainer,
							fontWeight = FontWeight.Black,
							style = MaterialTheme.typography.labelSmall
						)
					}
				}
				// A null, empty or whitespace-only summary skips the text entirely instead of
				// leaving a blank line.
				if (!summary.isNullOrBlank()) {
					Text(
						text = summary,
						color = MaterialTheme.colorScheme.onSurfaceVariant,
						overflow = TextOverflow.Ellipsis,
						maxLines = 2,
						style = MaterialTheme.typography.bodySmall
					)
				}
				// The spacer absorbs the leftover height so the footer sits at the bottom of the
				// column.
				Spacer(Modifier.weight(1f))
				// A null publisherName reaches the footer as an empty string.
				DiscoverCardFooter(categoryLabel, publisherName ?: "", publisherAvatar)
			}
		}
	}
}
