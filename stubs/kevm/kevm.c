/*
 * STAND-IN for the eValueMax engine (libKeVm10Android), which can't be had here. It is not the
 * engine: it serves one small demo application (login, a menu of four programs, the Item Master,
 * Item Report, Stock Check and Device Settings forms, the Item Code help list and two reports),
 * computes every answer from what the app sends and keeps its items in a plain text file in the
 * app's files folder. shared/engine-stand-in.md describes what the Java callers rely on.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>
#include <time.h>
#include <unistd.h>
#include <sys/utsname.h>

#include "com_torsatia_evaluemaxai_eApp.h"
#include "com_torsatia_evaluemaxai_LoginActivity.h"
#include "com_torsatia_evaluemaxai_eValueMaxClient.h"
#include "com_torsatia_evaluemaxai_eValueMaxRecycler.h"
#include "com_torsatia_evaluemaxai_eValueMaxActivity.h"
#include "com_torsatia_evaluemaxai_eValueMaxPageAdapter.h"
#include "com_torsatia_evaluemaxai_eValueMaxUI.h"
#include "com_torsatia_evaluemaxai_eValueMaxComboBox.h"
#include "com_torsatia_evaluemaxai_eValueMaxTreeCtrl.h"
#include "com_torsatia_evaluemaxai_eValueMaxHelpAdapter.h"
#include "com_torsatia_evaluemaxai_eValueMaxGridViewAdapter.h"

/* Codes of eDef */
enum { COMBOLIST = 9001, COMBOMST = 9002, CHECKCTRL = 9005, TREECTRL = 9022,
       KSCHAR = 9090, KSNUMBER = 9091, KSDATE = 9093, BARCODE = 9097 };
enum { REPORT_GENERATED = 512, HELP_GRID_UPDATED = 1024, RECORD_UPDATED = 4096,
       DELETE_RECORD = 8192, SCOPE_BUFFER = 2048, SCOPE_ACCEPT_TYPE = 8192,
       SCOPE_REGISTRY = 131072, SCOPE_END_OF_HELP = 131072, SCOPE_CTRL_BUFFER = 524288,
       SCOPE_INIT_CTRL = 1048576, KEY_F4 = 115 };

#define TXT 64
#define MAXF 12
#define LOCKED(expr) ({ pthread_mutex_lock(&mu); __typeof__(expr) r_ = (expr); \
                        pthread_mutex_unlock(&mu); r_; })

static pthread_mutex_t mu = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;

/* ---- The demo application ---- */

typedef struct {
    const char *prompt;
    int type, len, dec, skip, search;
    const char *list, *help;
} Field;

typedef struct {
    const char *title;
    const Field *fields;
    int n;
} Form;

static const Field item_master[] = {
    {"Item Code", KSCHAR, 8, 0, 0, 1, NULL, "Item code: a stored code loads the item"},
    {"Item Name", KSCHAR, 30, 0, 0, 0, NULL, "Name of the item"},
    {"Category", COMBOLIST, 10, 0, 0, 0, "Raw;Finished;Spare", "Category of the item"},
    {"Supplier", COMBOMST, 20, 0, 0, 0, NULL, "Supplier: the arrow lists them"},
    {"Rate", KSNUMBER, 10, 2, 0, 0, NULL, "Rate per unit, above zero"},
    {"Quantity", KSNUMBER, 6, 0, 0, 0, NULL, "Quantity in stock"},
    {"Amount", KSNUMBER, 12, 2, 1, 0, NULL, "Rate x Quantity"},
    {"Received On", KSDATE, 10, 0, 0, 0, NULL, "Date received, dd/MM/yyyy"},
    {"Locations", TREECTRL, 20, 0, 0, 0, NULL, "Where the item is kept"},
    {"Delete (Y/N)", KSCHAR, 1, 0, 0, 0, NULL, "Y deletes the stored item"},
    {"Tags", CHECKCTRL, 20, 0, 0, 0, "Fragile;Imported;Taxable", "Tags of the item"},
};
static const Field item_report[] = {
    {"Category", COMBOLIST, 10, 0, 0, 0, "All;Raw;Finished;Spare", "Category to report"},
};
static const Field stock_check[] = {
    {"Barcode", BARCODE, 8, 0, 0, 0, NULL, "Scan or type the item's barcode"},
    {"Item Name", KSCHAR, 30, 0, 1, 0, NULL, "Name of the scanned item"},
    {"Quantity", KSNUMBER, 6, 0, 1, 0, NULL, "Quantity in stock"},
};
static const Field device_settings[] = {
    {"DeviceType", COMBOLIST, 16, 0, 0, 0, "Mobile;Tablet;Barcode Scanner", "Kind of device"},
    {"BarcodeScanner", COMBOLIST, 12, 0, 0, 0, "None;Cipher Lab", "Barcode scanner"},
    {"InputFontSize", KSNUMBER, 2, 0, 0, 0, NULL, "Input font size, 0 follows the screen"},
    {"ReportFontSize", KSNUMBER, 2, 0, 0, 0, NULL, "Report font size, 0 follows the screen"},
};
static const Form forms[] = {
    {"Item Master", item_master, 11},
    {"Item Report", item_report, 1},
    {"Stock Check", stock_check, 3},
    {"Device Settings", device_settings, 4},
};
static const struct { int id; const char *name, *format; } options[] = {
    {101, "Item Master", "Form"}, {102, "Item Report", "Report"},
    {103, "Stock Check", "Form"}, {104, "Device Settings", "Form"},
};
static const struct { const char *user, *password; } users[] = {
    {"admin", "admin123"}, {"clerk", "clerk123"},
};
static const char *CORP_ID = "TORSA", *CORP_NAME = "Torsatia Demo Pvt Ltd";
static const char *suppliers[] = {"Acme Metals", "Bharat Steels", "Crown Plastics", "Delta Tools"};
static const char *categories[] = {"Raw", "Finished", "Spare"};
/* The Locations tree: names, ids, levels and group flags */
static const char *tree_names = "Plant A;Store 1;Store 2;Plant B;Yard";
static const char *tree_ids = "1;11;12;2;21", *tree_levels = "0;1;1;0;1", *tree_groups = "Y;N;N;Y;N";
#define TREE_SIZE 5

static const struct { const char *header; int width; } help_cols[] = {
    {"Code", 8}, {"Name", 20}, {"Category", 10}, {"Rate", 10},
};
static const struct { const char *name; int ncols; const char *headers[6]; int widths[6]; } reports[] = {
    {"Items", 6, {"Code", "Name", "Category", "Rate", "Qty", "Amount"}, {8, 20, 10, 10, 6, 12}},
    {"Summary", 3, {"Category", "Items", "Amount"}, {10, 6, 14}},
};

/* ---- State ---- */

typedef struct {
    char code[TXT], name[TXT], category[TXT], supplier[TXT], date[TXT], locations[TXT], tags[TXT];
    double rate;
    int qty;
} Item;

static Item *items;            /* the store, in code order */
static int nitems, capitems;
static char store_path[1024];
static double avg_w = 8, avg_h = 16;
static char dev_type[TXT], scanner[TXT];
static double input_font, report_font;
static int logged_in;
static char session_user[TXT];
static int cur_option, cur_activity;
static char cur[MAXF][TXT];    /* the current record of the open form, a text a field */
static int tree_served;        /* the Locations tree was handed out for this record */
static char help_prefix[TXT];
static int report_ready, report_category; /* 0 = All, else categories[n - 1] */

/* ---- Small helpers ---- */

static void trim(char *s) {
    char *p = s;
    while (isspace((unsigned char) *p)) p++;
    memmove(s, p, strlen(p) + 1);
    for (size_t n = strlen(s); n > 0 && isspace((unsigned char) s[n - 1]); n--) s[n - 1] = 0;
}

static void copy(char *dst, const char *src) {
    snprintf(dst, TXT, "%s", src ? src : "");
}

static char *jtext(JNIEnv *env, jstring js, char *buf, size_t size) {
    buf[0] = 0;
    if (js) {
        const char *s = (*env)->GetStringUTFChars(env, js, NULL);
        snprintf(buf, size, "%s", s);
        (*env)->ReleaseStringUTFChars(env, js, s);
    }
    trim(buf);
    return buf;
}

/* The index of value in the list "a;b;c"; the first entry when it is not there */
static int list_index(const char *list, const char *value) {
    char buf[256];
    snprintf(buf, sizeof buf, "%s", list);
    int i = 0;
    for (char *save, *t = strtok_r(buf, ";", &save); t; t = strtok_r(NULL, ";", &save), i++)
        if (strcasecmp(t, value) == 0) return i;
    return 0;
}

static void list_entry(const char *list, int index, char *out) {
    char buf[256];
    snprintf(buf, sizeof buf, "%s", list);
    out[0] = 0;
    int i = 0;
    for (char *save, *t = strtok_r(buf, ";", &save); t; t = strtok_r(NULL, ";", &save), i++)
        if (i == index) { copy(out, t); return; }
}

/* Index flags "1;3" or "1,3" -> normalised "1;3" of the indexes below limit */
static void index_set(const char *in, int limit, char *out) {
    int on[32] = {0};
    char buf[TXT];
    copy(buf, in);
    for (char *save, *t = strtok_r(buf, ";,", &save); t; t = strtok_r(NULL, ";,", &save)) {
        char *end;
        long v = strtol(t, &end, 10);
        if (end != t && v >= 0 && v < limit && v < 32) on[v] = 1;
    }
    out[0] = 0;
    for (int i = 0; i < limit && i < 32; i++)
        if (on[i]) snprintf(out + strlen(out), TXT - strlen(out), "%s%d", out[0] ? ";" : "", i);
}

static int is_number(const char *s, double *v) {
    char *end;
    if (!*s) return 0;
    *v = strtod(s, &end);
    return *end == 0;
}

static int is_whole(const char *s) {
    if (!*s) return 0;
    for (; *s; s++) if (!isdigit((unsigned char) *s)) return 0;
    return 1;
}

/* A real dd/MM/yyyy date */
static int is_date(const char *s) {
    if (strlen(s) != 10 || s[2] != '/' || s[5] != '/') return 0;
    for (int i = 0; i < 10; i++) if (i != 2 && i != 5 && !isdigit((unsigned char) s[i])) return 0;
    int d = atoi(s), m = atoi(s + 3), y = atoi(s + 6);
    static const int days[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    if (m < 1 || m > 12 || d < 1 || y < 1) return 0;
    int leap = (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
    return d <= days[m - 1] + (m == 2 && leap);
}

static void today(char *out) {
    time_t t = time(NULL);
    struct tm tm;
    localtime_r(&t, &tm);
    strftime(out, TXT, "%d/%m/%Y", &tm);
}

static const Form *form_of(int activity) {
    return activity >= 1 && activity <= 4 ? &forms[activity - 1] : NULL;
}

/* ---- JNI field access ---- */

static jfieldID fid(JNIEnv *env, jobject o, const char *name, const char *sig) {
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    return f;
}

static void put_int(JNIEnv *env, jobjectArray a, int i, const char *name, int v) {
    jobject o = (*env)->GetObjectArrayElement(env, a, i);
    (*env)->SetIntField(env, o, fid(env, o, name, "I"), v);
    (*env)->DeleteLocalRef(env, o);
}

static void put_bool(JNIEnv *env, jobjectArray a, int i, const char *name, int v) {
    jobject o = (*env)->GetObjectArrayElement(env, a, i);
    (*env)->SetBooleanField(env, o, fid(env, o, name, "Z"), v ? JNI_TRUE : JNI_FALSE);
    (*env)->DeleteLocalRef(env, o);
}

static void put_double(JNIEnv *env, jobjectArray a, int i, const char *name, double v) {
    jobject o = (*env)->GetObjectArrayElement(env, a, i);
    (*env)->SetDoubleField(env, o, fid(env, o, name, "D"), v);
    (*env)->DeleteLocalRef(env, o);
}

static void put_str(JNIEnv *env, jobjectArray a, int i, const char *name, const char *v) {
    jobject o = (*env)->GetObjectArrayElement(env, a, i);
    jstring s = v ? (*env)->NewStringUTF(env, v) : NULL;
    (*env)->SetObjectField(env, o, fid(env, o, name, "Ljava/lang/String;"), s);
    if (s) (*env)->DeleteLocalRef(env, s);
    (*env)->DeleteLocalRef(env, o);
}

static int get_bool(JNIEnv *env, jobjectArray a, int i, const char *name) {
    jobject o = (*env)->GetObjectArrayElement(env, a, i);
    int v = (*env)->GetBooleanField(env, o, fid(env, o, name, "Z"));
    (*env)->DeleteLocalRef(env, o);
    return v;
}

static char *get_str(JNIEnv *env, jobjectArray a, int i, const char *name, char *buf) {
    jobject o = (*env)->GetObjectArrayElement(env, a, i);
    jstring s = (*env)->GetObjectField(env, o, fid(env, o, name, "Ljava/lang/String;"));
    jtext(env, s, buf, TXT);
    if (s) (*env)->DeleteLocalRef(env, s);
    (*env)->DeleteLocalRef(env, o);
    return buf;
}

static int length(JNIEnv *env, jobjectArray a) {
    return a ? (*env)->GetArrayLength(env, a) : 0;
}

/* Entry 0 carries the outcome of every call */
static void outcome(JNIEnv *env, jobjectArray ui, const char *error, const char *response,
                    int ret, int to_continue) {
    if (length(env, ui) == 0) return;
    put_bool(env, ui, 0, "mErrorReported", error != NULL);
    put_str(env, ui, 0, "mResponse", error ? error : response);
    put_int(env, ui, 0, "mRetValue", ret);
    put_int(env, ui, 0, "mToContinue", to_continue);
}

static void end_list(JNIEnv *env, jobjectArray a, int n) {
    if (n < length(env, a)) put_bool(env, a, n, "mValid", 0);
}

/* ---- The item store ---- */

static int find_item(const char *code) {
    for (int i = 0; i < nitems; i++)
        if (strcasecmp(items[i].code, code) == 0) return i;
    return -1;
}

static void save_store(void) {
    if (!store_path[0]) return;
    FILE *f = fopen(store_path, "w");
    if (!f) return;
    for (int i = 0; i < nitems; i++) {
        Item *it = &items[i];
        fprintf(f, "%s\t%s\t%s\t%s\t%.2f\t%d\t%s\t%s\t%s\n", it->code, it->name, it->category,
                it->supplier, it->rate, it->qty, it->date, it->locations, it->tags);
    }
    fclose(f);
}

static void put_item(const Item *it) {
    int i = find_item(it->code);
    if (i < 0) {
        if (nitems == capitems) {
            capitems = capitems ? capitems * 2 : 16;
            items = realloc(items, capitems * sizeof(Item));
        }
        for (i = nitems; i > 0 && strcmp(items[i - 1].code, it->code) > 0; i--)
            items[i] = items[i - 1];
        nitems++;
    }
    items[i] = *it;
}

static void delete_item(const char *code) {
    int i = find_item(code);
    if (i < 0) return;
    memmove(&items[i], &items[i + 1], (nitems - i - 1) * sizeof(Item));
    nitems--;
}

static void seed(const char *code, const char *name, const char *category, const char *supplier,
                 double rate, int qty, const char *date, const char *locations, const char *tags) {
    Item it = {0};
    copy(it.code, code); copy(it.name, name); copy(it.category, category);
    copy(it.supplier, supplier); copy(it.date, date); copy(it.locations, locations);
    copy(it.tags, tags);
    it.rate = rate;
    it.qty = qty;
    put_item(&it);
}

static void load_store(const char *dir) {
    nitems = 0;
    snprintf(store_path, sizeof store_path, "%s/kevm-items.txt", dir);
    FILE *f = fopen(store_path, "r");
    if (!f) {
        seed("A100", "Steel Rod", "Raw", "Bharat Steels", 45.50, 120, "01/04/2024", "1", "2");
        seed("B200", "Gear Box", "Finished", "Delta Tools", 1250.00, 8, "15/04/2024", "2", "0;1");
        seed("C300", "Bearing", "Spare", "Acme Metals", 85.00, 40, "20/04/2024", "4", "");
        save_store();
        return;
    }
    char line[1024];
    while (fgets(line, sizeof line, f)) {
        line[strcspn(line, "\r\n")] = 0;
        char *p = line, *col[9];
        int n = 0;
        while (n < 9 && p) col[n++] = strsep(&p, "\t");
        if (n < 9) continue;
        seed(col[0], col[1], col[2], col[3], atof(col[4]), atoi(col[5]), col[6], col[7], col[8]);
    }
    fclose(f);
}

/* ---- Login ---- */

static int check_login(JNIEnv *env, jobjectArray ui, jstring jserver, jstring juser,
                       jstring jpassword, jstring jcorp, jstring jdate, int level) {
    char server[TXT], user[TXT], password[TXT], corp[TXT], date[TXT], msg[160];
    jtext(env, jserver, server, TXT);
    if (strcmp(server, "localhost") != 0) {
        snprintf(msg, sizeof msg, "Could not connect to server %s", server);
        outcome(env, ui, msg, NULL, 0, 0);
        return 0;
    }
    if (level > 0) {
        jtext(env, juser, user, TXT);
        jtext(env, jpassword, password, TXT);
        int known = 0;
        for (size_t i = 0; i < sizeof users / sizeof users[0]; i++)
            known |= strcmp(users[i].user, user) == 0 && strcmp(users[i].password, password) == 0;
        if (!known) {
            outcome(env, ui, "Invalid user ID or password", NULL, 0, 0);
            return 0;
        }
    }
    if (level > 1) {
        jtext(env, jcorp, corp, TXT);
        jtext(env, jdate, date, TXT);
        if (strcmp(corp, CORP_ID) != 0) {
            snprintf(msg, sizeof msg, "Invalid corporate ID %s", corp);
            outcome(env, ui, msg, NULL, 0, 0);
            return 0;
        }
        if (!is_date(date)) {
            snprintf(msg, sizeof msg, "Invalid beginning date %s", date);
            outcome(env, ui, msg, NULL, 0, 0);
            return 0;
        }
    }
    if (level > 2) {
        logged_in = 1;
        copy(session_user, user);
    }
    outcome(env, ui, NULL, NULL, 0, 0);
    return 1;
}

/* ---- Forms ---- */

/* The start value of field i of a new record */
static void start_value(int activity, int i, char *out) {
    const Field *f = &form_of(activity)->fields[i];
    out[0] = 0;
    if (activity == 4) {
        if (i == 0) list_entry(f->list, list_index(f->list, dev_type), out);
        else if (i == 1) copy(out, strcmp(scanner, "Cipher Lab") == 0 ? "Cipher Lab" : "None");
        else snprintf(out, TXT, "%.0f", i == 2 ? input_font : report_font);
    } else if (f->type == COMBOLIST) {
        list_entry(f->list, 0, out);
    } else if (f->type == KSNUMBER) {
        snprintf(out, TXT, "%.*f", f->dec, 0.0);
    } else if (f->type == KSDATE) {
        today(out);
    } else if (activity == 1 && i == 9) {
        copy(out, "N");
    }
}

/* Sends field i's value; a check list also gets its items and selection */
static void send_field(JNIEnv *env, jobjectArray ui, int activity, int i) {
    const Field *f = &form_of(activity)->fields[i];
    if (i >= length(env, ui)) return;
    int scope = SCOPE_BUFFER;
    char buf[TXT];
    copy(buf, cur[i]);
    if (f->type == CHECKCTRL) {
        put_str(env, ui, i, "mListElements", f->list);
        put_str(env, ui, i, "mFilter", cur[i]);
        for (char *p = buf; *p; p++) if (*p == ';') *p = ',';
        scope |= SCOPE_CTRL_BUFFER | SCOPE_INIT_CTRL;
    }
    if (f->type == BARCODE) {
        put_int(env, ui, i, "mAcceptType", BARCODE);
        scope |= SCOPE_ACCEPT_TYPE;
    }
    put_bool(env, ui, i, "mValid", 1);
    put_str(env, ui, i, "mBuff", buf);
    put_int(env, ui, i, "mScope", scope);
}

static void send_all(JNIEnv *env, jobjectArray ui, int activity) {
    const Form *form = form_of(activity);
    for (int i = 0; i < form->n; i++) send_field(env, ui, activity, i);
    end_list(env, ui, form->n);
}

/* Item Master's Amount: Rate x Quantity */
static void send_amount(JNIEnv *env, jobjectArray ui) {
    snprintf(cur[6], TXT, "%.2f", atof(cur[4]) * atoi(cur[5]));
    send_field(env, ui, 1, 6);
}

static void load_item(const Item *it) {
    copy(cur[0], it->code); copy(cur[1], it->name); copy(cur[2], it->category);
    copy(cur[3], it->supplier);
    snprintf(cur[4], TXT, "%.2f", it->rate);
    snprintf(cur[5], TXT, "%d", it->qty);
    snprintf(cur[6], TXT, "%.2f", it->rate * it->qty);
    copy(cur[7], it->date); copy(cur[8], it->locations); copy(cur[9], "N");
    copy(cur[10], it->tags);
    tree_served = 0;
}

static void new_record(int activity) {
    const Form *form = form_of(activity);
    memset(cur, 0, sizeof cur);
    for (int i = 0; form && i < form->n; i++) start_value(activity, i, cur[i]);
    tree_served = 0;
}

static const char *supplier_named(const char *text) {
    for (int i = 0; i < 4; i++)
        if (strcasecmp(suppliers[i], text) == 0) return suppliers[i];
    return NULL;
}

/* Item Master's rule for field i; NULL when the value is good */
static const char *item_rule(int i, const char *text, char *msg) {
    double v;
    switch (i) {
    case 0: return *text ? NULL : "Item Code cannot be blank";
    case 1: return *text ? NULL : "Item Name cannot be blank";
    case 3:
        if (supplier_named(text)) return NULL;
        snprintf(msg, 160, "Unknown supplier %s", text);
        return msg;
    case 4: return is_number(text, &v) && v > 0 ? NULL : "Rate must be a number above zero";
    case 5: return is_whole(text) ? NULL : "Quantity must be a whole number";
    case 7:
        if (is_date(text)) return NULL;
        snprintf(msg, 160, "Invalid date %s", text);
        return msg;
    }
    return NULL;
}

/* Keeps a value in the current record; the tree only once it was handed out */
static void keep(int activity, int i, const char *text) {
    const Field *f = &form_of(activity)->fields[i];
    if (f->type == TREECTRL) {
        if (tree_served) index_set(text, TREE_SIZE, cur[i]);
    } else if (f->type == CHECKCTRL) {
        index_set(text, 3, cur[i]);
    } else if (activity == 1 && i == 3 && supplier_named(text)) {
        copy(cur[i], supplier_named(text));
    } else {
        copy(cur[i], text);
    }
}

static jboolean validate(JNIEnv *env, int activity, int field, jstring jtext_, int key,
                         jobjectArray ui) {
    const Form *form = form_of(activity);
    char text[TXT], msg[160];
    jtext(env, jtext_, text, TXT);
    if (!form || field < 0 || field >= form->n) {
        outcome(env, ui, NULL, NULL, 0, 0);
        return JNI_TRUE;
    }
    if (activity == 1 && field == 0 && key == KEY_F4) {
        copy(help_prefix, text);
        outcome(env, ui, NULL, NULL, HELP_GRID_UPDATED, 0);
        return JNI_TRUE;
    }
    const char *error = activity == 1 ? item_rule(field, text, msg) : NULL;
    if (error) {
        outcome(env, ui, error, NULL, 0, 0);
        return JNI_FALSE;
    }
    if (activity == 1 && field == 9 && strcasecmp(text, "Y") == 0) {
        if (find_item(cur[0]) < 0) {
            snprintf(msg, sizeof msg, "Item %s is not saved", cur[0]);
            outcome(env, ui, msg, NULL, 0, 0);
            return JNI_FALSE;
        }
        snprintf(msg, sizeof msg, "Delete item %s?", cur[0]);
        outcome(env, ui, NULL, msg, DELETE_RECORD, 0);
        return JNI_TRUE;
    }
    keep(activity, field, text);
    if (activity == 1 && (field == 4 || field == 5)) {
        send_amount(env, ui);
    } else if (activity == 1 && field == 0 && find_item(text) >= 0) {
        load_item(&items[find_item(text)]);
        send_all(env, ui, activity);
    }
    outcome(env, ui, NULL, NULL, 0, 0);
    return JNI_TRUE;
}

static jboolean scan(JNIEnv *env, int activity, jstring jcode, jobjectArray ui) {
    char code[TXT], msg[160];
    jtext(env, jcode, code, TXT);
    int i = find_item(code);
    if (activity == 3) {
        if (i < 0) {
            snprintf(msg, sizeof msg, "Item %s not found", code);
            outcome(env, ui, msg, NULL, 0, 0);
            return JNI_FALSE;
        }
        copy(cur[0], items[i].code);
        copy(cur[1], items[i].name);
        snprintf(cur[2], TXT, "%d", items[i].qty);
        send_all(env, ui, activity);
    } else if (activity == 1) {
        if (i >= 0) load_item(&items[i]);
        else copy(cur[0], code);
        send_all(env, ui, activity);
    }
    outcome(env, ui, NULL, NULL, 0, 0);
    return JNI_TRUE;
}

static jboolean update_files(JNIEnv *env, int activity, jobjectArray ui) {
    char msg[160];
    if (activity == 1) {
        for (int i = 0; i < 8; i++) {
            const char *error = item_rule(i, cur[i], msg);
            if (error) {
                outcome(env, ui, error, NULL, 0, 0);
                return JNI_FALSE;
            }
        }
        Item it = {0};
        copy(it.code, cur[0]); copy(it.name, cur[1]); copy(it.category, cur[2]);
        copy(it.supplier, cur[3]); copy(it.date, cur[7]); copy(it.locations, cur[8]);
        copy(it.tags, cur[10]);
        it.rate = atof(cur[4]);
        it.qty = atoi(cur[5]);
        put_item(&it);
        save_store();
        outcome(env, ui, NULL, NULL, RECORD_UPDATED, 1);
    } else if (activity == 2) {
        report_category = list_index(item_report[0].list, cur[0]);
        report_ready = 1;
        outcome(env, ui, NULL, NULL, REPORT_GENERATED, 0);
    } else if (activity == 3) {
        outcome(env, ui, NULL, NULL, RECORD_UPDATED, 1);
    } else if (activity == 4) {
        for (int i = 2; i < 4; i++) {
            double v;
            if (!is_number(cur[i], &v) || (v != 0 && (v < 10 || v > 40))) {
                outcome(env, ui, "Font size must be 0 or 10 to 40", NULL, 0, 0);
                return JNI_FALSE;
            }
        }
        copy(dev_type, cur[0]);
        copy(scanner, cur[1]);
        input_font = atof(cur[2]);
        report_font = atof(cur[3]);
        for (int i = 0; i < 4 && i < length(env, ui); i++) {
            put_bool(env, ui, i, "mValid", 1);
            put_str(env, ui, i, "mPrompt", device_settings[i].prompt);
            put_str(env, ui, i, "mBuff", i >= 2 && atof(cur[i]) == 0 ? "" : cur[i]);
            put_int(env, ui, i, "mScope", SCOPE_REGISTRY);
        }
        end_list(env, ui, 4);
        outcome(env, ui, NULL, NULL, SCOPE_REGISTRY, 0);
    } else {
        outcome(env, ui, NULL, NULL, 0, 0);
    }
    return JNI_TRUE;
}

static jboolean activity_details(JNIEnv *env, int activity, jobjectArray ui) {
    const Form *form = form_of(activity);
    if (!form || length(env, ui) == 0) return JNI_FALSE;
    put_bool(env, ui, 0, "mValid", 1);
    put_str(env, ui, 0, "mPrompt", form->title);
    put_str(env, ui, 0, "mBuff", logged_in ? CORP_NAME : "");
    put_int(env, ui, 0, "mFieldInArrayNo", form->n);
    put_int(env, ui, 0, "mPage", 1);
    end_list(env, ui, 1);
    outcome(env, ui, NULL, NULL, 0, 0);
    return JNI_TRUE;
}

static jboolean screen_fields(JNIEnv *env, int activity, jobjectArray ui) {
    const Form *form = form_of(activity);
    if (!form) return JNI_FALSE;
    for (int i = 0; i < form->n && i < length(env, ui); i++) {
        put_bool(env, ui, i, "mValid", 1);
        put_int(env, ui, i, "mItemID", cur_option * 1000 + i);
        put_str(env, ui, i, "mPrompt", form->fields[i].prompt);
        put_int(env, ui, i, "mPage", 0);
        put_int(env, ui, i, "mRowNo", i);
        put_int(env, ui, i, "mColNo", 1);
        put_int(env, ui, i, "mDisplayLength", (int) strlen(form->fields[i].prompt) + 1);
    }
    end_list(env, ui, form->n);
    return JNI_TRUE;
}

static jboolean accept_fields(JNIEnv *env, int activity, jobjectArray ui) {
    const Form *form = form_of(activity);
    if (!form) return JNI_FALSE;
    for (int i = 0; i < form->n && i < length(env, ui); i++) {
        const Field *f = &form->fields[i];
        char value[TXT];
        start_value(activity, i, value);
        put_bool(env, ui, i, "mValid", 1);
        put_int(env, ui, i, "mItemID", cur_option * 1000 + 500 + i);
        put_int(env, ui, i, "mAcceptType", f->type);
        put_int(env, ui, i, "mPage", 0);
        put_int(env, ui, i, "mRowNo", i);
        put_int(env, ui, i, "mColNo", 17);
        put_int(env, ui, i, "mDisplayLength", f->len);
        put_int(env, ui, i, "mElementLength", f->type == KSDATE ? 10 : f->len);
        put_int(env, ui, i, "mDecimal", f->dec);
        put_int(env, ui, i, "mHeight", (int) (avg_h * 1.8));
        put_str(env, ui, i, "mHelpString", f->help);
        put_str(env, ui, i, "mBuff", value);
        put_str(env, ui, i, "mListElements", f->list);
        put_int(env, ui, i, "mUpperCase", f->skip ? -1 : f->list ? list_index(f->list, value) : 0);
        put_int(env, ui, i, "mCriteria", f->search);
    }
    return JNI_TRUE;
}

static jboolean tree_data(JNIEnv *env, int activity, int field, jobjectArray ui) {
    if (activity != 1 || field != 8 || field >= length(env, ui)) return JNI_FALSE;
    char selected[TXT] = "";
    int on[TREE_SIZE] = {0};
    char buf[TXT];
    copy(buf, cur[field]);
    for (char *save, *t = strtok_r(buf, ";", &save); t; t = strtok_r(NULL, ";", &save))
        if (atoi(t) >= 0 && atoi(t) < TREE_SIZE) on[atoi(t)] = 1;
    for (int i = 0; i < TREE_SIZE; i++)
        snprintf(selected + strlen(selected), TXT - strlen(selected), "%s%d", i ? ";" : "", on[i]);
    put_str(env, ui, field, "mListElements", tree_names);
    put_str(env, ui, field, "mBuff", tree_ids);
    put_str(env, ui, field, "mHelpString", tree_levels);
    put_str(env, ui, field, "mFilter", tree_groups);
    put_str(env, ui, field, "mPrompt", selected);
    tree_served = 1;
    return JNI_TRUE;
}

static jboolean combo_data(JNIEnv *env, jstring jcriteria, jobjectArray ui) {
    char criteria[TXT];
    jtext(env, jcriteria, criteria, TXT);
    int n = 0;
    for (int i = 0; i < 4 && n < length(env, ui); i++) {
        if (strncasecmp(suppliers[i], criteria, strlen(criteria)) != 0) continue;
        put_bool(env, ui, n, "mValid", 1);
        put_str(env, ui, n, "mPrompt", suppliers[i]);
        n++;
    }
    end_list(env, ui, n);
    outcome(env, ui, NULL, NULL, 0, 0);
    return JNI_TRUE;
}

/* ---- Help: the stored items whose code starts with the typed text ---- */

static int help_item(int row) {
    for (int i = 0, n = 0; i < nitems; i++)
        if (strncasecmp(items[i].code, help_prefix, strlen(help_prefix)) == 0 && n++ == row)
            return i;
    return -1;
}

static int help_count(void) {
    int n = 0;
    while (help_item(n) >= 0) n++;
    return n;
}

static void item_cell(const Item *it, int col, char *out) {
    switch (col) {
    case 0: copy(out, it->code); break;
    case 1: copy(out, it->name); break;
    case 2: copy(out, it->category); break;
    case 3: snprintf(out, TXT, "%.2f", it->rate); break;
    case 4: snprintf(out, TXT, "%d", it->qty); break;
    default: snprintf(out, TXT, "%.2f", it->rate * it->qty);
    }
}

static jboolean help_format(JNIEnv *env, jobjectArray ri) {
    int cols = 4;
    for (int c = 0; c < cols && c < length(env, ri); c++) {
        put_bool(env, ri, c, "mValid", 1);
        put_str(env, ri, c, "mHeaderOrBuffer", help_cols[c].header);
        put_double(env, ri, c, "mDispWidth", (help_cols[c].width + 2) * avg_w);
    }
    put_int(env, ri, 0, "mFieldNo", cols);
    put_int(env, ri, 0, "mNoOfRows", help_count());
    return JNI_TRUE;
}

static jboolean help_cells(JNIEnv *env, int offset, jobjectArray ri) {
    int cols = 4, slots = length(env, ri) < 255 ? length(env, ri) : 255;
    int rows = help_count(), fit = slots / cols, r = offset;
    char text[TXT];
    for (; r < rows && r < offset + fit; r++)
        for (int c = 0; c < cols; c++) {
            int k = (r - offset) * cols + c;
            item_cell(&items[help_item(r)], c, text);
            put_bool(env, ri, k, "mValid", 1);
            put_str(env, ri, k, "mHeaderOrBuffer", text);
        }
    put_int(env, ri, 0, "mScope", r >= rows ? SCOPE_END_OF_HELP : 0);
    return JNI_TRUE;
}

static jboolean help_selection(JNIEnv *env, int activity, int index, jobjectArray ui) {
    int i = help_item(index);
    if (activity != 1 || i < 0) {
        outcome(env, ui, NULL, NULL, 0, 0);
        return JNI_FALSE;
    }
    load_item(&items[i]);
    send_all(env, ui, activity);
    outcome(env, ui, NULL, NULL, 0, 0);
    return JNI_TRUE;
}

/* ---- Reports of Item Report ---- */

static int in_report(const Item *it) {
    return report_category == 0 || strcmp(it->category, categories[report_category - 1]) == 0;
}

/* Summary row r: the r-th category that has items, or the total after them */
static int summary_row(int r, int *count, double *amount) {
    int row = 0;
    for (int c = 0; c <= 3; c++) {
        *count = 0;
        *amount = 0;
        for (int i = 0; i < nitems; i++)
            if (in_report(&items[i]) && (c == 3 || strcmp(items[i].category, categories[c]) == 0)) {
                (*count)++;
                *amount += items[i].rate * items[i].qty;
            }
        if ((*count > 0 || c == 3) && row++ == r) return c;
    }
    return -1;
}

static int report_rows(int rep) {
    int n = 0, count;
    double amount;
    if (rep == 0) {
        for (int i = 0; i < nitems; i++) n += in_report(&items[i]);
    } else {
        while (summary_row(n, &count, &amount) >= 0) n++;
    }
    return n;
}

static void report_cell(int rep, int row, int col, char *out) {
    if (rep == 0) {
        for (int i = 0, n = 0; i < nitems; i++)
            if (in_report(&items[i]) && n++ == row) item_cell(&items[i], col, out);
        return;
    }
    int count;
    double amount;
    int c = summary_row(row, &count, &amount);
    if (col == 0) copy(out, c == 3 ? "Total" : categories[c]);
    else if (col == 1) snprintf(out, TXT, "%d", count);
    else snprintf(out, TXT, "%.2f", amount);
}

static jboolean report_details(JNIEnv *env, int activity, jobjectArray ri) {
    int n = activity == 2 && report_ready ? 2 : 0;
    for (int r = 0; r < n && r < length(env, ri); r++) {
        put_bool(env, ri, r, "mValid", 1);
        put_str(env, ri, r, "mRepName", reports[r].name);
        put_int(env, ri, r, "mFieldNo", reports[r].ncols);
        put_int(env, ri, r, "mNoOfGridRows", report_rows(r));
    }
    end_list(env, ri, n);
    return n > 0;
}

static jboolean report_format(JNIEnv *env, int rep, jobjectArray ri) {
    if (!report_ready || rep < 0 || rep > 1) return JNI_FALSE;
    for (int c = 0; c < reports[rep].ncols && c < length(env, ri); c++) {
        put_bool(env, ri, c, "mValid", 1);
        put_str(env, ri, c, "mHeaderOrBuffer", reports[rep].headers[c]);
        put_double(env, ri, c, "mDispWidth", (reports[rep].widths[c] + 2) * avg_w);
    }
    return JNI_TRUE;
}

static jboolean report_cells(JNIEnv *env, int rep, int row, jobjectArray ri) {
    if (!report_ready || rep < 0 || rep > 1) return JNI_FALSE;
    int cols = reports[rep].ncols, slots = length(env, ri) < 256 ? length(env, ri) : 256;
    int per_block = slots / cols, first = row / per_block * per_block, rows = report_rows(rep);
    char text[TXT];
    for (int r = first; r < rows && r < first + per_block; r++)
        for (int c = 0; c < cols; c++) {
            int k = (r - first) * cols + c;
            report_cell(rep, r, c, text);
            put_bool(env, ri, k, "mValid", 1);
            put_str(env, ri, k, "mHeaderOrBuffer", text);
        }
    return JNI_TRUE;
}

/* ---- Exports: eApp ---- */

static jboolean display_metrics(JNIEnv *env, jint avg_width, jint avg_height, jstring path) {
    char dir[1024];
    jtext(env, path, dir, sizeof dir);
    if (avg_width > 0) avg_w = avg_width;
    if (avg_height > 0) avg_h = avg_height;
    load_store(dir);
    logged_in = 0;
    report_ready = 0;
    help_prefix[0] = 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eApp_displayMetrics(
        JNIEnv *env, jclass cls, jint height, jint width, jfloat density, jint avg_width,
        jint avg_height, jint memory, jstring path) {
    return LOCKED(display_metrics(env, avg_width, avg_height, path));
}

static jboolean registry_values(JNIEnv *env, jstring jdev, jstring jscanner, jdouble font,
                                jdouble report) {
    jtext(env, jdev, dev_type, TXT);
    jtext(env, jscanner, scanner, TXT);
    input_font = font;
    report_font = report;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eApp_updateReigistryValues(
        JNIEnv *env, jclass cls, jstring dev, jstring scanner_, jdouble font, jdouble report) {
    return LOCKED(registry_values(env, dev, scanner_, font, report));
}

JNIEXPORT jdouble JNICALL Java_com_torsatia_evaluemaxai_eApp_getUsedMemory(JNIEnv *env, jclass cls) {
    long pages = 0, resident = 0;
    FILE *f = fopen("/proc/self/statm", "r");
    if (f) {
        if (fscanf(f, "%ld %ld", &pages, &resident) != 2) resident = 0;
        fclose(f);
    }
    return (double) resident * sysconf(_SC_PAGESIZE) / (1024.0 * 1024.0);
}

/* ---- Exports: LoginActivity ---- */

JNIEXPORT jstring JNICALL Java_com_torsatia_evaluemaxai_LoginActivity_getPlatformABI(
        JNIEnv *env, jobject self) {
    struct utsname u;
    return (*env)->NewStringUTF(env, uname(&u) == 0 ? u.machine : "unknown");
}

JNIEXPORT jstring JNICALL Java_com_torsatia_evaluemaxai_LoginActivity_welcomeMessage(
        JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "Welcome to eValueMax (engine stand-in 10.3)");
}

JNIEXPORT jint JNICALL Java_com_torsatia_evaluemaxai_LoginActivity_eValueMaxGetRequiredVersion(
        JNIEnv *env, jobject self, jstring server, jobjectArray ui) {
    return LOCKED(check_login(env, ui, server, NULL, NULL, NULL, NULL, 0));
}

JNIEXPORT jint JNICALL Java_com_torsatia_evaluemaxai_LoginActivity_validatePassword(
        JNIEnv *env, jobject self, jstring server, jstring user, jstring password, jobjectArray ui) {
    return LOCKED(check_login(env, ui, server, user, password, NULL, NULL, 1));
}

JNIEXPORT jint JNICALL Java_com_torsatia_evaluemaxai_LoginActivity_validateCorporate(
        JNIEnv *env, jobject self, jstring server, jstring user, jstring password, jstring corp,
        jstring date, jobjectArray ui) {
    return LOCKED(check_login(env, ui, server, user, password, corp, date, 2));
}

JNIEXPORT jint JNICALL Java_com_torsatia_evaluemaxai_LoginActivity_validateLogin(
        JNIEnv *env, jobject self, jstring server, jstring user, jstring password, jstring corp,
        jstring date, jobjectArray ui) {
    return LOCKED(check_login(env, ui, server, user, password, corp, date, 3));
}

/* ---- Exports: menu ---- */

static jboolean menu_options(JNIEnv *env, jobjectArray ui) {
    int n = sizeof options / sizeof options[0];
    for (int i = 0; i < n && i < length(env, ui); i++) {
        put_bool(env, ui, i, "mValid", 1);
        put_int(env, ui, i, "mItemID", options[i].id);
        put_str(env, ui, i, "mPrompt", options[i].name);
        put_str(env, ui, i, "mBuff", options[i].format);
    }
    end_list(env, ui, n);
    outcome(env, ui, NULL, NULL, 0, 0);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxClient_getMenuOptions(
        JNIEnv *env, jobject self, jobjectArray ui) {
    return LOCKED(menu_options(env, ui));
}

static jint call_option(JNIEnv *env, int option, jobjectArray ui) {
    for (size_t i = 0; i < sizeof options / sizeof options[0]; i++)
        if (options[i].id == option) {
            cur_option = option;
            cur_activity = (int) i + 1;
            new_record(cur_activity);
            outcome(env, ui, NULL, NULL, cur_activity, 0);
            return cur_activity;
        }
    char msg[160];
    snprintf(msg, sizeof msg, "No program %d", option);
    outcome(env, ui, msg, NULL, -1, 0);
    return -1;
}

JNIEXPORT jint JNICALL Java_com_torsatia_evaluemaxai_eValueMaxRecycler_callOption(
        JNIEnv *env, jobject self, jint option, jobjectArray ui) {
    return LOCKED(call_option(env, option, ui));
}

/* ---- Exports: forms ---- */

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxActivity_getActivityDetails(
        JNIEnv *env, jobject self, jint activity, jobjectArray ui) {
    return LOCKED(activity_details(env, activity, ui));
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxUI_getActivityDetails(
        JNIEnv *env, jobject self, jint activity, jobjectArray ui) {
    return LOCKED(activity_details(env, activity, ui));
}

static jboolean page_headers(JNIEnv *env, jobjectArray ui) {
    if (length(env, ui) == 0) return JNI_FALSE;
    put_bool(env, ui, 0, "mValid", 1);
    put_str(env, ui, 0, "mPrompt", "Main");
    end_list(env, ui, 1);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxPageAdapter_getPageHeaders(
        JNIEnv *env, jobject self, jint activity, jobjectArray ui) {
    return LOCKED(page_headers(env, ui));
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxUI_getScreenArrays(
        JNIEnv *env, jobject self, jint activity, jobjectArray ui) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxUI_getAcceptArrays(
        JNIEnv *env, jobject self, jint activity, jobjectArray ui) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxUI_getScreenFields(
        JNIEnv *env, jobject self, jint activity, jobjectArray ui) {
    return LOCKED(screen_fields(env, activity, ui));
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxUI_getAcceptFields(
        JNIEnv *env, jobject self, jint activity, jobjectArray ui) {
    return LOCKED(accept_fields(env, activity, ui));
}

static jboolean initialise_accept(JNIEnv *env, int activity, jobjectArray ui) {
    if (!form_of(activity)) return JNI_FALSE;
    new_record(activity);
    send_all(env, ui, activity);
    outcome(env, ui, NULL, NULL, 0, 0);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxUI_initialiseAccept(
        JNIEnv *env, jobject self, jint activity, jint mode, jobjectArray ui) {
    return LOCKED(initialise_accept(env, activity, ui));
}

static jboolean before_field(JNIEnv *env, int activity, int field, jobjectArray ui) {
    if (activity == 1 && field == 6) send_amount(env, ui);
    outcome(env, ui, NULL, NULL, 0, 0);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxUI_processBeforeField(
        JNIEnv *env, jobject self, jint activity, jint field, jobjectArray ui) {
    return LOCKED(before_field(env, activity, field, ui));
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxUI_setnValidateBuffer(
        JNIEnv *env, jobject self, jint activity, jint field, jstring text, jint key, jint option,
        jobjectArray ui) {
    return LOCKED(validate(env, activity, field, text, key, ui));
}

static jboolean accept_buffers(JNIEnv *env, int activity, jobjectArray ui) {
    const Form *form = form_of(activity);
    char text[TXT];
    for (int i = 0; form && i < form->n && i < length(env, ui); i++)
        if (get_bool(env, ui, i, "mValid") && !form->fields[i].skip)
            keep(activity, i, get_str(env, ui, i, "mBuff", text));
    return form != NULL;
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxUI_updateAcceptFields(
        JNIEnv *env, jobject self, jint activity, jobjectArray ui) {
    return LOCKED(accept_buffers(env, activity, ui));
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxUI_updateFiles(
        JNIEnv *env, jobject self, jint activity, jobjectArray ui) {
    return LOCKED(update_files(env, activity, ui));
}

static jboolean delete_files(JNIEnv *env, jobjectArray ui) {
    delete_item(cur[0]);
    save_store();
    outcome(env, ui, NULL, NULL, RECORD_UPDATED, 1);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxUI_deleteFiles(
        JNIEnv *env, jobject self, jint activity, jobjectArray ui) {
    return LOCKED(delete_files(env, ui));
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxUI_processScan(
        JNIEnv *env, jobject self, jint activity, jstring code, jobjectArray ui) {
    return LOCKED(scan(env, activity, code, ui));
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxUI_reflectHelpSelection(
        JNIEnv *env, jobject self, jint activity, jint index, jobjectArray ui) {
    return LOCKED(help_selection(env, activity, index, ui));
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxComboBox_getComboMstData(
        JNIEnv *env, jobject self, jint activity, jint id, jstring criteria, jint order,
        jint direction, jobjectArray ui) {
    return LOCKED(combo_data(env, criteria, ui));
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxTreeCtrl_getTreeCtrlData(
        JNIEnv *env, jobject self, jint activity, jint field, jobjectArray ui) {
    return LOCKED(tree_data(env, activity, field, ui));
}

/* ---- Exports: help and reports ---- */

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxHelpAdapter_getHelpFormat(
        JNIEnv *env, jobject self, jint activity, jobjectArray ri) {
    return LOCKED(help_format(env, ri));
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxHelpAdapter_getHelpCellValues(
        JNIEnv *env, jobject self, jint activity, jint offset, jobjectArray ri) {
    return LOCKED(help_cells(env, offset, ri));
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxUI_getReportDetails(
        JNIEnv *env, jobject self, jint activity, jobjectArray ri) {
    return LOCKED(report_details(env, activity, ri));
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxPageAdapter_getReportDetails(
        JNIEnv *env, jobject self, jint activity, jobjectArray ri) {
    return LOCKED(report_details(env, activity, ri));
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxGridViewAdapter_getReportDetails(
        JNIEnv *env, jobject self, jint activity, jobjectArray ri) {
    return LOCKED(report_details(env, activity, ri));
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxGridViewAdapter_getReportFormat(
        JNIEnv *env, jobject self, jint activity, jint rep, jobjectArray ri) {
    return LOCKED(report_format(env, rep, ri));
}

JNIEXPORT jboolean JNICALL Java_com_torsatia_evaluemaxai_eValueMaxGridViewAdapter_getReportCell(
        JNIEnv *env, jobject self, jint activity, jint rep, jint row, jobjectArray ri) {
    return LOCKED(report_cells(env, rep, row, ri));
}
