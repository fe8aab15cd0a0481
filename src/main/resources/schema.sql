CREATE TABLE IF NOT EXISTS "STY_臨時画像" (
    "連番" serial PRIMARY KEY,
    "区分" varchar(2),
    "元ファイル" text,
    "縮略ファイル" text,
    "登録ID" varchar(50),
    "更新ID" varchar(50),
    "登録日時" timestamp DEFAULT now(),
    "更新日時" timestamp DEFAULT now()
);
