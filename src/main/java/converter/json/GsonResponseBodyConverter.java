package converter.json;

import java.io.IOException;

import okhttp3.ResponseBody;

import s8.e_2;
import s8.l;
import s8.w_2;

import xd.f_2;

final class GsonResponseBodyConverter<T> implements f_2<ResponseBody, T> {
    private final e_2 gson;
    private final w_2<T> adapter;

    GsonResponseBodyConverter(e_2 gson, w_2<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T a(ResponseBody value) throws IOException {
        a9.a_2 jsonReader = gson.o(value.a());
        try {
            T result = adapter.b(jsonReader);
            // Anything left after the first value is an error, so extra trailing content fails
            // instead of being dropped.
            if (jsonReader.C0() != a9.b_2.END_DOCUMENT) {
                throw new l("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            value.close();
        }
    }
}
