# Default resource read by ResourceBundler when the torretia.resource.file system property is unset.
# One key=value a line: the key ends at the first '=' and is trimmed; the value is the rest as is.
# Lines starting with '#' and lines without '=' are ignored.
resource.name=ResourceBundler default
resource.encoding=JISAutoDetect
