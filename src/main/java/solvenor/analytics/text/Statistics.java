package solvenor.analytics.text;

/**
 * Counts part-of-speech tags in tagged sentences. Counters are floats so toString can pass them to
 * %f, which rejects integer arguments. A zero divisor then yields NaN or Infinity rather than an
 * exception.
 */
public class Statistics {
    long runtime = -1;
    float _sentences = 0;
    float _hits = 0;
    float _words = 0;
    float _cc = 0;
    float _cd = 0;
    float _dt = 0;
    float _in = 0;
    float _jj = 0;
    float _jjr = 0;
    float _md = 0;
    float _nn = 0;
    float _others = 0;
    float _prp = 0;
    float _rb = 0;
    float _to = 0;
    float _vb = 0;
    float _vbg = 0;
    float _wd = 0;
    float _wp = 0;
    float total = 0;

    /**
     * Expects space-separated word/TAG pairs. Example: "the/DT cat/NN " splits on '/' into "the",
     * "dt cat" and "nn ", giving tags dt and nn and 2 words. A token with no space is taken
     * whole as its tag.
     */
    public void parse(String sentence) {
        if (sentence.trim().length() == 0) {
            return;
        }
        // Lowercasing lets the lowercase prefixes below match tags written in any case.
        sentence = sentence.toLowerCase();
        _sentences++;
        // Words are counted before the split on '/'; leading whitespace adds one empty token to
        // this count.
        _words += sentence.split("\\s+").length;
        String[] tokens = sentence.split("/");
        // Token 0 is the text before the first tag, so counting starts at 1.
        for (int i = 1; i < tokens.length; i++) {
            String token = tokens[i];
            int index = token.indexOf(" ");
            if (index < 0) {
                index = token.length();
            }
            String tag = token.substring(0, index);
            // These are prefix tests, so nns or nnp count as nn and vbd or vbz count as vb. jjr
            // and vbg are tested inside their broader prefix because the outer test catches them
            // first. total rises for every tag, others included.
            if (tag.startsWith("cc")) {
                _cc++;
                total++;
            } else if (tag.startsWith("cd")) {
                _cd++;
                total++;
            } else if (tag.startsWith("dt")) {
                _dt++;
                total++;
            } else if (tag.startsWith("in")) {
                _in++;
                total++;
            } else if (tag.startsWith("jj")) {
                if (tag.startsWith("jjr")) {
                    _jjr++;
                } else {
                    _jj++;
                }
                total++;
            } else if (tag.startsWith("md")) {
                _md++;
                total++;
            } else if (tag.startsWith("nn")) {
                _nn++;
                total++;
            } else if (tag.startsWith("prp")) {
                _prp++;
                total++;
            } else if (tag.startsWith("rb")) {
                _rb++;
                total++;
            } else if (tag.startsWith("to")) {
                _to++;
                total++;
            } else if (tag.startsWith("vb")) {
                if (tag.startsWith("vbg")) {
                    _vbg++;
                } else {
                    _vb++;
                }
                total++;
            } else if (tag.startsWith("wd")) {
                _wd++;
                total++;
            } else if (tag.startsWith("wp")) {
                _wp++;
                total++;
            } else {
                _others++;
                total++;
            }
        }

    }

    public static void main(String[] args) {
        // Demonstrates the positional format specifiers that toString uses.
        String s = String.format("test '%1$s': %2$s %3$6.4f", "first string", "second string", 1.234567f);
        s += String.format("%1$s %2$6.0f %3$6.4f\n", "tags/words", 30f, 5.291005f);
        System.err.println(s);
    }

    public void hit() {
        _hits++;
    }

    public void setRuntime(long rt) {
        runtime = rt;
    }

    /*
    * *   adverb. Sometimes quantifies (much, sufficiently, too), but generally describes how or when something is done or happens (quietly, attentively, then). Note that many adverbs are formed by adding the suffix -ly to an adjective.
    * *   adjective. Words of this class add descriptive or qualifying aspects to a noun.
    * *   noun. Usually a name that identifies a person, thing, place, state, event, quality, or action.
    * *   verb. Describes actions or describes the existence or phenomenal state of an agent.
    * *   adverb particle. An adverb particle may combine with verbs, adjectives, and participles to express some extent of the verb, adjective, or participle.
    * *   preposition. Preceding a noun or pronoun, a preposition gives information about the pronoun's or noun's relation to some other topic discussed in the accompanying clause or sentence.
    * *   determiner. Prefacing a noun or noun form, a determiner points out a specific noun or provides the specific number of a noun.
    * *   conjunction. Words of this type join or conjoin word, noun phrases, or sentences.
    * *   predeterminer. Preceding other determiners and modifying noun phrases, a predeterminer does just that--it determines the noun in its context.
    * *   pronoun. Replacing specific nouns, pronouns are commonly encountered in daily speech and writing; they are consequently more easily recognized than other parts of speech. The most frequently used pronouns are I, me, we, you, he, she, and it.
    * *   interjection. More commonly used in speech than in writing, these conversational shorthands do not actually encode meaning but serve to convey to the listener the emotional state of the speaker or writer.
     */
    @Override
    public String toString() {
        // Each row holds a label, the raw count and a percentage. Hit rate is hits per 100
        // sentences, tags/words is tags per 100 words, and each tag row is its share of total.
        String format = "%-15s\t%6.0f\t%6.2f%n";
        String s = ("Natural Language Processing Statistics\n\n");
        s += ("sentences              " + (int) _sentences + "\n");
        s += (String.format(format, "hit rate", _hits, (_hits * 100 / _sentences)));

        s += (String.format(format, "tags/words", _words, (total * 100 / _words)));
        s += (String.format(format, "cc", _cc, (_cc * 100 / total)));
        s += (String.format(format, "cd", _cd, (_cd * 100 / total)));
        s += (String.format(format, "dt", _dt, (_dt * 100 / total)));
        s += (String.format(format, "in", _in, (_in * 100 / total)));
        s += (String.format(format, "jj", _jj, (_jj * 100 / total)));
        s += (String.format(format, "jjr", _jjr, (_jjr * 100 / total)));
        s += (String.format(format, "md", _md, (_md * 100 / total)));
        s += (String.format(format, "nn", _nn, (_nn * 100 / total)));
        s += (String.format(format, "prp", _prp, (_prp * 100 / total)));
        s += (String.format(format, "rb", _rb, (_rb * 100 / total)));
        s += (String.format(format, "to", _to, (_to * 100 / total)));
        s += (String.format(format, "vb", _vb, (_vb * 100 / total)));
        s += (String.format(format, "vbg", _vbg, (_vbg * 100 / total)));
        s += (String.format(format, "wd", _wd, (_wd * 100 / total)));
        s += (String.format(format, "wp", _wp, (_wp * 100 / total)));
        s += (String.format(format, "others", _others, (_others * 100 / total)));

        // Stays -1 until setRuntime is called.
        s += "Runtime (milliseconds): " + runtime;
        return s + "\n";
    }
}
