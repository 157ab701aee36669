package f

/** The same decoder, under the name that `f.a_2.c(...)` calls use. */
typealias a_2 = strings.StringDecoder
