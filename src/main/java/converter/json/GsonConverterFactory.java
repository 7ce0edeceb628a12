package converter.json;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import s8.e_2;
import s8.w_2;

import xd.f_2;
import xd.v_2;

/**
 * Request and response converters from here share the single gson instance passed at creation.
 */
public final class GsonConverterFactory extends f_2.a_2 {

    public static GsonConverterFactory create() {
        return createWithGson(new e_2());
    }

    public static GsonConverterFactory createWithGson(e_2 gson) {
        // Fails at setup, not at first use.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    private final e_2 gson;

    private GsonConverterFactory(e_2 gson) {
        this.gson = gson;
    }

    @Override
    public f_2<?, RequestBody>
    c(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
      v_2 retrofit) {
        // The adapter is looked up once and reused for every value converted.
        w_2<?> adapter = gson.l(z8.a_2.b(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public f_2<ResponseBody, ?>
    d(Type type, Annotation[] annotations, v_2 retrofit) {
        w_2<?> adapter = gson.l(z8.a_2.b(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
