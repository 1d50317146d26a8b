# Search/output pairs (Perl5 patterns and substitutions) and suffix lists read by SiteGetter.
# The key ends at the first '='; the value is everything after it.
regexp.link.search=<[Aa] [^>]*?[Hh][Rr][Ee][Ff]=["']?([^"' >]*)["']?[^>]*>(.*?)</[Aa]>
regexp.link.output=$2 [$1]
regexp.image.search=<[Ii][Mm][Gg] [^>]*?[Aa][Ll][Tt]=["']([^"']*)["'][^>]*>
regexp.image.output=[$1]
regexp.space.search=\s+
regexp.space.output= 
regexp.comment.search=<!--.*?-->
regexp.comment.output=
type.html=html;htm;shtml;xhtml
type.exec=cgi;php;asp;jsp;pl
type.text=txt;csv
type.other=jpg;jpeg;gif;png;bmp;zip;lzh;gz;pdf;exe;mp3;wav
